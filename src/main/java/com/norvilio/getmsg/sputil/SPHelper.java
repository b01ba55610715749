package com.norvilio.getmsg.sputil;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvilio.getmsg.base.MyApplication;

/**
 * 应用的偏好设置（一个文件 "getmsg"）
 */
public class SPHelper {
    private static final String FILE_NAME = "getmsg";

    private static SharedPreferences getSp() {
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void save(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static void save(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static void save(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
