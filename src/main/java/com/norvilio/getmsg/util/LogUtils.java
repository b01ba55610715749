/*
 * Writes debug and error messages under one fixed tag. String.valueOf turns a null message into
 * the text "null".
 */
package com.norvilio.getmsg.util;

import android.util.Log;

/**
 * 日志工具，统一的 tag
 */
public class LogUtils {
    private static final String TAG = "getmsg";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
