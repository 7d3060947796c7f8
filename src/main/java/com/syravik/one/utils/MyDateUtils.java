/*
 * Formats epoch-millisecond values as text in three patterns: to the day, to the minute or to the
 * second. It uses the device's default time zone and locale.
 */
package com.syravik.one.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 毫秒时间转显示的日期
 */
public class MyDateUtils {

    public static String getDateToString(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String convertmm(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String convert(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    private static String format(String pattern, long time) {
        // A new formatter is made per call, so no SimpleDateFormat, which is not thread-safe, is
        // shared between threads.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
