/*
 * Exercises the dashboard count endpoints against six seeded students, two provinces, one city and
 * five warnings of different ages and owners. Student 5 has an old grade and student 6 a province
 * code with no province row, which lets the assertions show which students each count keeps. The
 * tests also show that answers are cached in Redis. A student inserted or deleted after the first
 * call leaves the second answer unchanged.
 */
package com.zentenor.student_portrait;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CountTest extends BaseTest {
    /**
     * NOW_GRADE is the previous calendar year; OLD_GRADE lies six years back.
     */
    static final String NOW_GRADE = String.valueOf(LocalDate.now().getYear() - 1);
    static final String OLD_GRADE = String.valueOf(LocalDate.now().getYear() - 6);

    @BeforeEach
    void data() {
        student(1, "440301200501011234", "C1", "S1", "张三", NOW_GRADE, "44", "03", null);
        student(2, "440301200502022345", "C2", "S2", "李四", NOW_GRADE, "44", "03", null);
        student(3, "440305200502022345", "C3", "S3", "钱八", NOW_GRADE, "44", "05", null);
        student(4, "110101200503033456", "C4", "S4", "王五", NOW_GRADE, "11", "01", null);
        // Students 1–4 and 6 use NOW_GRADE, so the expected studentCount of 5 leaves out only this
        // old-grade student. Student 6, with unknown province 99, is still counted.
        student(5, "110101199001011111", "C5", "S5", "赵六", OLD_GRADE, "11", "01", null);
        student(6, "990101200001011111", "C6", "S6", "无省", NOW_GRADE, "99", "01", null);
        jdbc.update("INSERT INTO province (province_code, province_name) VALUES ('44', '广东省'), ('11', '北京市')");
        jdbc.update("INSERT INTO city (city_name, city_code, province_code) VALUES ('深圳市', '03', 44), ('北京市', '01', 11)");
        LocalDateTime now = LocalDateTime.now();
        // The warnings are 2, 3, 1, 40 and 1 days old. The last one has no student and the
        // 40-day-old one belongs to student 1.
        jdbc.update("INSERT INTO forewarning (name, date_time, warning_reason, schooluser_id) VALUES"
                        + " ('张三', ?, '食堂消费过高', '1'), ('王五', ?, '出校未归', '4'), ('钱八', ?, '出校未归', '3'),"
                        + " ('张三', ?, '出校未归', '1'), ('无人', ?, '冷水消费异常', NULL)",
                time(now.minusDays(2)), time(now.minusDays(3)), time(now.minusDays(1)), time(now.minusDays(40)), time(now.minusDays(1)));
    }

    @Test
    void countIsComputedThenServedFromRedis() throws Exception {
        JsonNode data = api("/api/count").get("data");
        assertEquals(5, data.get("studentCount").asInt());
        assertEquals(4, data.get("ForewarningCount").asInt());
        // Compared as text because the endpoint answers a zero-padded string.
        assertEquals("09", data.get("facultyCount").asText());
        student(7, "440301200501019999", "C7", "S7", "新生", NOW_GRADE, "44", "03", null);
        // Student 7 is inserted after the first call, yet the count stays 5 because the second
        // answer comes from Redis.
        assertEquals(5, api("/api/count").get("data").get("studentCount").asInt());
    }

    @Test
    void provinceCountKeepsKnownProvincesWithGradeWindow() throws Exception {
        JsonNode data = api("/api/provinceCount").get("data");
        // Only provinces with a row in province appear, so code 99 drops out. 广东省 counts students
        // 1, 2 and 3. 北京市 counts only student 4, because student 5's grade is outside the window.
        assertEquals(2, data.size());
        for (JsonNode district : data) {
            assertEquals("广东省".equals(district.get("province").asText()) ? 3 : 1, district.get("count").asInt());
        }
    }

    @Test
    void cityCountMatchesProvinceAndCityAndIsCachedByKey() throws Exception {
        JsonNode data = api("/api/cityCount?name=深圳市&key=shenzhen").get("data");
        // Students 1 and 2 match province 44 with city 03, and student 3 (city 05) does not. Of
        // student 1's two warnings, only the 2-day-old one is counted.
        assertEquals(2, data.get("studentCount").asInt());
        assertEquals(1, data.get("ForewarningCount").asInt());
        jdbc.update("DELETE FROM new_schooluser");
        // Every student row has been deleted, yet the same answer of 2 returns because it is
        // cached under key shenzhen.
        assertEquals(2, api("/api/cityCount?name=深圳市&key=shenzhen").get("data").get("studentCount").asInt());

        JsonNode noName = api("/api/cityCount?key=other");
        // A missing name gives status 501 with 参数异常, and a city name absent from the city table
        // gives the same message.
        assertEquals(501, noName.get("status").asInt());
        assertEquals("参数异常", noName.get("message").asText());
        assertEquals("参数异常", api("/api/cityCount?name=火星&key=mars").get("message").asText());
    }
}
