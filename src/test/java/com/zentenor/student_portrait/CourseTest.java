/*
 * Builds a term calendar in which today falls in teaching week 15, then seeds schedule rows for
 * the next five days. It checks that getClas returns five consecutive days holding only the
 * classes of the student's own teaching classes, in the current term and week. Each day gets four
 * rows: a J1 or J3 class, a J2 class, a J1 class in the other term, and a J1 class one week later.
 * The last two act as decoys that must not appear.
 */
package com.zentenor.student_portrait;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CourseTest extends BaseTest {

    @Test
    void nextFiveDaysHoldOnlyTheStudentsClasses() throws Exception {
        LocalDate today = LocalDate.now();
        // termStart is the Wednesday of the week 14 weeks before this one. Counting its week as
        // week 1 makes this week week 15. The value is stored without zero padding, as
        // year-month-day.
        LocalDate termStart = today.with(DayOfWeek.MONDAY).minusWeeks(14).plusDays(2);
        jdbc.update("INSERT INTO tb_config (cfg_key, cfg_value) VALUES ('term_start', ?)",
                termStart.getYear() + "-" + termStart.getMonthValue() + "-" + termStart.getDayOfMonth());
        // A term starting before August is term 2, otherwise term 1; 3 - xq below gives the other
        // term.
        int xq = termStart.getMonthValue() < 8 ? 2 : 1;
        for (int i = 0; i < 5; i++) {
            LocalDate day = today.plusDays(i);
            // The week is 15 for days still in this week and 16 once the day passes Sunday. For
            // example, if today is Saturday, i = 3 is next Tuesday: 8 days since this Monday / 7 =
            // 1, giving week 16.
            long weeks = 15 + ChronoUnit.DAYS.between(today.with(DayOfWeek.MONDAY), day) / 7;
            String sql = "INSERT INTO student_portrait_course.tb_course_scheduling (push_kcmc, push_jxbid, push_xq, push_djz, push_zj, push_jc)"
                    + " VALUES (?, ?, ?, ?, ?, '1-2')";
            // Teaching class J1 goes only to i = 0 and i = 3, so S1, who selected J1, should see
            // just 课0 and 课3. The 旧课 rows are in the other term and the 下周 rows fall a week after
            // their day, outside the five-day window.
            jdbc.update(sql, "课" + i, i % 3 == 0 ? "J1" : "J3", xq, weeks, day.getDayOfWeek().getValue());
            jdbc.update(sql, "英语" + i, "J2", xq, weeks, day.getDayOfWeek().getValue());
            jdbc.update(sql, "旧课" + i, "J1", 3 - xq, weeks, day.getDayOfWeek().getValue());
            jdbc.update(sql, "下周" + i, "J1", xq, weeks + 1, day.getDayOfWeek().getValue());
        }
        jdbc.update("INSERT INTO student_portrait_course.tb_course_selection (push_xh, push_xm, push_jxbid) VALUES"
                + " ('S1', '张三', 'J1'), ('S2', '李四', 'J2')");

        JsonNode days = api("/api/tbCourseScheduling/getClas?studentId=S1").get("data");
        assertEquals(5, days.size());
        List<String> classes = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            JsonNode day = days.get(i);
            assertEquals(today.plusDays(i).toString(), day.get("date").asText());
            assertEquals(today.plusDays(i).getDayOfWeek().getValue(), day.get("week").asInt());
            // pushXm is the student name from the selection row, so each class comes back joined
            // with the selecting student.
            day.get("list").forEach(c -> classes.add(c.get("pushKcmc").asText() + "/" + c.get("pushXm").asText()));
        }
        assertEquals(List.of("课0/张三", "课3/张三"), classes);
        assertEquals("英语0", api("/api/tbCourseScheduling/getClas?studentId=S2").at("/data/0/list/0/pushKcmc").asText());
        // An empty studentId is rejected with 参数异常 rather than returning empty days.
        assertEquals("参数异常", api("/api/tbCourseScheduling/getClas?studentId=").get("message").asText());
    }
}
