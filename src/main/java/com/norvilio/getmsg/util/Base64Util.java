package com.norvilio.getmsg.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 解码
 */
public class Base64Util {

    /**
     * Base64 解码为 UTF-8 文本；不是合法 Base64 时原样返回
     */
    public static String decode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            LogUtils.e("Base64 decode failed: " + str);
            return str;
        }
    }
}
