package com.norvilio.getmsg.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvilio.getmsg.util.LogUtils;

/**
 * 网络状态变化广播，只记录是否连网
 */
public class NetState extends BroadcastReceiver {

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            LogUtils.d("网络已连接：" + info.getTypeName());
        } else {
            LogUtils.d("网络已断开");
        }
    }
}
