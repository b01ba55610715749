/*
 * Asks the server for its latest version and compares that version code with the installed app's.
 * When the server's is higher, it shows a confirmation dialog whose update button opens the
 * download address. The request goes through ConnectUrl.simpleRequest, and every later step
 * happens inside its response callback.
 */
package com.norvilio.getmsg.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norvilio.getmsg.base.RequestBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新：服务端的版本号比本应用新时提示下载
 */
public class UpdateManager {

    private Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        Map<String, String> map = new HashMap<>();
        map.put("requestTag", "checkUpdate");
        ConnectUrl.simpleRequest(context, map, ConnectUrl.http + "app/version", true, new RequestBack() {
            @Override
            public void result(String result) throws JSONException {
                // A network failure arrives as the text NETERROR and is ignored without any
                // message.
                if ("NETERROR".equals(result)) {
                    return;
                }
                final JSONObject object = new JSONObject(result);
                // The reply must have state "1" and a greater versionCode. A missing field makes
                // getString or getInt throw JSONException out of this callback.
                if ("1".equals(object.getString("state")) && object.getInt("versionCode") > getVersionCode()) {
                    ScreenUtils.showForSureDialog(context, "发现新版本 " + object.getString("versionName"), object.getString("content"),
                            "立即更新", "以后再说", true, new RequestBack() {
                                @Override
                                public void result(String isSure) throws JSONException {
                                    if ("true".equals(isSure)) {
                                        // Only the "true" answer from the update button opens the
                                        // link. object is final so this inner callback can read
                                        // it.
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(object.getString("downloadUrl"))));
                                    }
                                }
                            });
                }
            }
        });
    }

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so any positive server versionCode offers an
            // update.
            return 0;
        }
    }
}
