/*
 * Finds the first mainland mobile number in a text with a regular expression.
 */
package com.norvilio.getmsg.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * 大陆手机号：1[3-9] 开头共 11 位，前后不能紧挨其他数字
     */
    private static final Pattern PHONE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

    /**
     * 文本中的第一个手机号，没有时返回 null
     */
    public static String checkPhoneNumber(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = PHONE.matcher(text);
        // Neighbouring digits block a match. "x13812345678y" gives 13812345678, but a 12-digit run
        // such as "138123456789" gives null.
        return matcher.find() ? matcher.group() : null;
    }
}
