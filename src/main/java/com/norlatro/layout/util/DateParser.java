/*
 * Formats second timestamps and parses yyyy-MM-dd strings in the default locale and time zone,
 * creating a new SimpleDateFormat on each call.
 */
package com.norlatro.layout.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 日期格式化与解析，日期格式为 yyyy-MM-dd。
 */
public class DateParser {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * 秒级时间戳转日期
     */
    public static String formatDate(long seconds) {
        // Seconds become milliseconds, e.g. 86400 gives 86400000.
        return formatDate(new Date(seconds * 1000), DAY_PATTERN);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 秒级时间戳转日期
     */
    public static String formatTimestamp(long seconds) {
        return formatDate(seconds);
    }

    public static Date parseDate(String day) {
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(day);
        } catch (ParseException e) {
            // A string that does not parse gives the current time rather than null, so
            // parseToMillis then returns the current moment.
            return new Date();
        }
    }

    /**
     * 日期当天零点的毫秒时间戳
     */
    public static long parseToMillis(String day) {
        return parseDate(day).getTime();
    }

    /**
     * 随机小写字母
     */
    public static char randomChar() {
        // nextInt(26) gives 0 to 25, so the result runs from 'a' to 'z'.
        return (char) ('a' + new Random().nextInt(26));
    }
}
