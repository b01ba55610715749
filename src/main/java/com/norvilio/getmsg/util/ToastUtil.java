/*
 * Shows short and long toasts. Two of the methods use the application context, so they can be
 * called without an activity, and one of them centres the toast on screen.
 */
package com.norvilio.getmsg.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.norvilio.getmsg.base.MyApplication;

/**
 * Toast 工具
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        // Uses the caller's context, unlike the two methods below.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 屏幕居中的短 Toast
     */
    public static void showShortToastCenter(String msg) {
        Toast toast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
