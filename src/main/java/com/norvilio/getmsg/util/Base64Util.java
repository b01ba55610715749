/*
 * Decodes a Base64 string with default flags and reads the resulting bytes as UTF-8 text.
 */
package com.norvilio.getmsg.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 解码
 */
public class Base64Util {

    /**
     * Base64 解码为 UTF-8 文本
     */
    public static String decode(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
