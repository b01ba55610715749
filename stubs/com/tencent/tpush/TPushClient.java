package com.tencent.tpush;

import android.content.Context;

/**
 * Stand-in for Tencent's push SDK client, which no registry here serves: its server, which
 * commands the devices, is not here either, so registering a device always fails.
 */
public class TPushClient {

    public interface Callback {
        void onSuccess(String token);

        void onFail(int errCode, String msg);
    }

    /**
     * 以账号注册设备到推送服务
     */
    public static void register(Context context, String account, Callback callback) {
        callback.onFail(-1, "推送服务不可用");
    }
}
