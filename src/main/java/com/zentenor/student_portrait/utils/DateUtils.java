/*
 * Converts between text times, second-based timestamps and Dates, and keeps a yesterday/today pair
 * of date strings on each instance.
 */
package com.zentenor.student_portrait.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * 日期工具：时间格式 yyyy-MM-dd HH:mm:ss，日期格式 yyyy-MM-dd
 */
public class DateUtils {
    /**
     * Shared by all time conversions in this class.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Set only by changeDay and null until it has run.
     */
    private String yestarday;
    private String tody;

    public static Date stringToDate(String time) throws ParseException {
        // Text that does not match the pattern throws ParseException.
        return new SimpleDateFormat(TIME_PATTERN).parse(time);
    }

    /**
     * 秒级时间戳转为时间字符串
     */
    public static String stampToTime2(String stamp) {
        // Seconds are multiplied by 1000 for Date. Formatting uses the JVM default time zone.
        return new SimpleDateFormat(TIME_PATTERN).format(new Date(Long.parseLong(stamp) * 1000L));
    }

    /**
     * 按当天重新计算昨天和今天
     */
    public void changeDay() {
        LocalDate today = LocalDate.now();
        tody = today.toString();
        yestarday = today.minusDays(1).toString();
    }

    public String getYestarday() {
        return yestarday;
    }

    public String getTody() {
        return tody;
    }

    /**
     * 时间加一分钟
     */
    public String addMinutes(String time) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(TIME_PATTERN);
        // Parses with the same pattern, so input must be a full yyyy-MM-dd HH:mm:ss value.
        return LocalDateTime.parse(time, formatter).plusMinutes(1).format(formatter);
    }
}
