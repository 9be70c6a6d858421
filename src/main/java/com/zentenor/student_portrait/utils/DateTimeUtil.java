/*
 * Derives the teaching week, weekday and term number from a term-start date.
 */
package com.zentenor.student_portrait.utils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

/**
 * 教学周计算
 */
public class DateTimeUtil {

    /**
     * @param termStart 开学日期，如 2024-2-26
     * @return weeks 今天所在教学周（开学那周为1），week 今天星期几（1周一至7周日），xq 学期（8月前开学为2，否则为1）
     */
    public static Map<String, Integer> getDateTime(String termStart) {
        LocalDate start = LocalDate.parse(termStart, DateTimeFormatter.ofPattern("yyyy-M-d"));
        LocalDate today = LocalDate.now();
        // Counts from the Monday of the start week, so weeks turn over on Mondays. If term starts
        // on a Wednesday, the following Monday is 7 days after that week's Monday, which gives
        // week 2.
        long days = ChronoUnit.DAYS.between(start.with(DayOfWeek.MONDAY), today);
        Map<String, Integer> map = new HashMap<>();
        // floorDiv keeps dates before the start week at week 0 or below. For example, 3 days early
        // gives floorDiv(-3, 7) + 1 = 0.
        map.put("weeks", (int) Math.floorDiv(days, 7) + 1);
        map.put("week", today.getDayOfWeek().getValue());
        map.put("xq", start.getMonthValue() < 8 ? 2 : 1);
        return map;
    }
}
