// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry here serves: only the members this app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 把分享内容用 ACTION_SEND 交给 QQ 应用（com.tencent.mobileqq），结果由 onActivityResult 交回监听器。
 */
public class Tencent {

    /** 分享时 startActivityForResult 用的请求码 */
    private static final int REQUEST_SHARE = 10103;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    /** 等待结果的监听器 */
    private IUiListener pendingListener;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * 是否有应用接收 QQ 分享的 intent（即是否装了 QQ）。
     */
    public static boolean isSupportShareToQQ(Context context, boolean showTip) {
        return shareIntent(null, null, "qq").resolveActivity(context.getPackageManager()) != null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, shareIntent(appId, params, "qq"), listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, shareIntent(appId, params, "qzone"), listener);
    }

    /**
     * 分享页面返回：RESULT_OK 回调 onComplete（附带 data 的 extras），RESULT_CANCELED 回调 onCancel。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingListener == null) {
            return;
        }
        IUiListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "分享失败", "resultCode=" + resultCode));
        }
    }

    private static Intent shareIntent(String appId, Bundle params, String target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.setType("text/plain");
        if (params != null) {
            intent.putExtras(params);
            String text = params.getString("summary", "");
            if (params.getString("targetUrl") != null) {
                text = text + " " + params.getString("targetUrl");
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.putExtra("appid", appId);
        intent.putExtra("share_to", target);
        return intent;
    }

    private void share(Activity activity, Intent intent, IUiListener listener) {
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            notInstalled(listener);
            return;
        }
        pendingListener = listener;
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            pendingListener = null;
            notInstalled(listener);
        }
    }

    private static void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "未安装QQ", QQ_PACKAGE));
        }
    }
}
