/*
 * Formats millisecond timestamps with a pattern in the default locale. Also turns a duration into
 * a days-and-hours text and finds the start of the local day.
 */
package com.norvilio.getmsg.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class DateString {
    /**
     * The long literal makes the products use long arithmetic. DAY comes to 86,400,000 ms.
     */
    private static final long HOUR = 60L * 60 * 1000;
    private static final long DAY = 24 * HOUR;

    /**
     * 按 pattern 格式化当前时间
     */
    public static String getDateNow(String pattern) {
        return format(pattern, System.currentTimeMillis());
    }

    /**
     * 按 pattern 格式化毫秒时间
     */
    public static String getTimeFormat(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String format(String pattern, long millis) {
        // Building a new SimpleDateFormat on each call avoids sharing one instance between
        // threads, which that class does not support.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 剩余时长，如 "3天5小时"，不足一天只有小时，如 "5小时"
     */
    public static String frendlyTime(long millis) {
        // Negative durations are clamped to zero, so they read as "0小时".
        if (millis < 0) {
            millis = 0;
        }
        long days = millis / DAY;
        // Leftover minutes are dropped. For example, 3 days 5 hours 59 minutes gives days 3 and
        // hours 5, so the result is "3天5小时".
        long hours = (millis % DAY) / HOUR;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        return hours + "小时";
    }

    /**
     * 今天 00:00（本地时间）的毫秒数
     */
    public static long getTodayZero() {
        // Calendar.getInstance uses the default time zone, so the midnight returned is local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
