/*
 * Calls scheduled jobs directly instead of waiting for the scheduler: nightly warnings, monthly
 * warnings, monthly capacity scores, student-sheet corrections and dorm saving. The warning jobs
 * and the dorm job are run twice, so the exact expected rows show that a rerun adds nothing. Four
 * students are seeded: three current ones in dorms 13-514, 13-514 and 7-101, and student 4 with a
 * grade seven years back and no dorm. Tests insert dated rows relative to now or to the capacity
 * period, so expectations hold on any run date.
 */
package com.zentenor.student_portrait;

import com.zentenor.student_portrait.service.DormService;
import com.zentenor.student_portrait.service.impl.CapacityServiceImpl;
import com.zentenor.student_portrait.service.impl.ForewarningServiceImpl;
import com.zentenor.student_portrait.service.impl.StudentSheetServiceImpl;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ScheduledTest extends BaseTest {
    @Autowired
    ForewarningServiceImpl forewarningService;
    @Autowired
    CapacityServiceImpl capacityService;
    @Autowired
    StudentSheetServiceImpl studentSheetService;
    @Autowired
    DormService dormService;

    @BeforeEach
    void students() {
        String grade = String.valueOf(LocalDate.now().getYear() - 1);
        student(1, "440301200501011234", "C1", "S1", "张三", grade, "44", "03", "13-514");
        student(2, "440301200502022345", "C2", "S2", "李四", grade, "44", "03", "13-514");
        student(3, "110101200503033456", "C3", "S3", "王五", grade, "11", "01", "7-101");
        student(4, "110101199001011111", "C4", "S4", "赵六", String.valueOf(LocalDate.now().getYear() - 7), "11", "01", null);
    }

    private List<String> warnings() {
        // Sorted by name and then reason so the comparison does not depend on insert order; remark
        // carries the amount or 异常.
        return jdbc.queryForList("SELECT CONCAT(name, ' ', warning_reason, ' ', remark) FROM forewarning ORDER BY name, warning_reason", String.class);
    }

    @Test
    void nightlyWarningsAreRaisedOnce() {
        // Yesterday on the hour; each event below picks its own hour.
        LocalDateTime y = LocalDateTime.now().minusDays(1).withMinute(0).withSecond(0);
        jdbc.update("INSERT INTO facediscern (faceDiscern_address, faceDiscern_time, shooluser_id, name) VALUES"
                        + " ('北校门入口', ?, '2', '李四'), ('北校门出口', ?, '2', '李四'), ('北校门出口', ?, '3', '王五'),"
                        + " ('北校门入口', ?, '3', '王五'), ('学生宿舍1栋', ?, '3', '王五'), ('学生宿舍1栋', ?, '1', '张三')",
                time(y.withHour(8)), time(y.withHour(20)), time(y.withHour(9)), time(y.withHour(18)), time(y.withHour(23)), time(y.withHour(21)));
        jdbc.update("INSERT INTO consume (id_card, consume_amount, consume_time) VALUES ('2', '35', ?), ('3', '29', ?)",
                time(y.withHour(12)), time(y.withHour(12)));
        jdbc.update("INSERT INTO access (access_address, access_time, access_event, card_number) VALUES ('宿舍13栋', ?, '门禁', '1'), ('宿舍13栋', ?, '门禁', '2'),"
                        + " ('北校门', ?, '门禁出口', '3'), ('北校门', ?, '门禁出口', '1'), ('北校门', ?, '门禁入口', '1')",
                time(y.withHour(22).withMinute(30)), time(y.withHour(21)), time(y.withHour(20)), time(y.withHour(8)), time(y.withHour(19)));
        for (int run = 0; run < 2; run++) {
            forewarningService.addForewarning();
            forewarningService.saveForewarningAccess();
            forewarningService.saveForewarningConsume();
            forewarningService.saveForewarningDormAccess();
        }
        // Students 2 and 3 end the day outside (出校未归). Students 1 and 3 have late dorm returns,
        // while student 2's 21:00 return is not flagged. Student 4 has no events.
        assertEquals(List.of("张三 归寝异常 异常", "李四 出校未归 异常", "李四 食堂消费过高 35元", "王五 出校未归 异常", "王五 归寝异常 异常"), warnings());
    }

    @Test
    void monthlyWarningsAreRaisedOnce() {
        // Day 10 of last month; month is its yyyy-MM prefix.
        LocalDateTime lastMonth = LocalDateTime.now().minusMonths(1).withDayOfMonth(10);
        String month = lastMonth.toString().substring(0, 7);
        jdbc.update("INSERT INTO cold_water (data_time, dom, total_money) VALUES (?, '13-514', 50.0), (?, '7-101', 30.0)", month, month);
        // 7-101's electricity row belongs to a long-past month, so only 13-514 gets an electricity
        // warning.
        jdbc.update("INSERT INTO electricity (date_time, dom, total_money) VALUES (?, '13-514', 80.5), ('1999-01', '7-101', 9)", month);
        jdbc.update("INSERT INTO hotwater (hotWater_time, card_number, hotwater_amount) VALUES (?, '1', '3.5')", time(lastMonth));
        // Student 5 shares student 2's name, so the low hot-water warning appears twice under that
        // name. Student 1, who spent 3.5, and old-grade student 4 are not flagged.
        student(5, "440301200505055555", "C5", "S5", "李四", String.valueOf(LocalDate.now().getYear() - 1), "44", "03", null);
        for (int run = 0; run < 2; run++) {
            forewarningService.saveForewarningColdWater();
            forewarningService.saveForewarningElectricity();
            forewarningService.saveForewarningHotWater();
        }
        // Dorm warnings carry the dorm number as name and the month's total as remark.
        assertEquals(List.of("13-514 冷水消费异常 50.0元", "13-514 电费消费异常 80.5元", "7-101 冷水消费异常 30.0元",
                "李四 热水月消费过低 0元", "李四 热水月消费过低 0元", "王五 热水月消费过低 0元"), warnings());
    }

    @Test
    void monthlyCapacitiesComeFromLastMonthsRecords() {
        // Start of the capacity period, parsed back with TIME so rows can be placed just inside or
        // outside it.
        LocalDateTime first = LocalDateTime.parse(CapacityServiceImpl.startTime(), TIME);
        jdbc.update("INSERT INTO consume (id_card, consume_amount, consume_time) VALUES ('1', '10', ?), ('1', '5', ?), ('1', '3', ?),"
                        + " ('1', '4', ?), ('2', '6', ?), ('2', '100', ?)", time(first.withHour(7)), time(first.withHour(12)),
                time(first.withHour(21)), time(first.plusDays(1).withHour(7)), time(first.plusDays(2).withHour(17)), time(first.minusDays(1)));
        jdbc.update("INSERT INTO hotwater (hotWater_time, card_number, hotwater_amount) VALUES (?, '1', '3.46')", time(first.plusDays(3)));
        jdbc.update("INSERT INTO facediscern (faceDiscern_time, shooluser_id) VALUES (?, '1'), (?, '1'), (?, '2')",
                time(first.plusDays(4)), time(first.plusDays(5)), time(first.minusDays(2)));
        jdbc.update("INSERT INTO access (access_time, card_number) VALUES (?, '1')", time(first.plusDays(6)));
        jdbc.update("INSERT INTO forewarning (name, date_time, warning_reason, schooluser_id) VALUES ('张三', ?, 'a', '1'), ('张三', ?, 'b', '1')",
                time(first.plusDays(7)), time(first.plusDays(8)));
        // 关系1 = 5 + 9 = 14, and 安全1 counts the two in-period warnings.
        jdbc.update("INSERT INTO affinity_score (schooluser_id, name, count) VALUES ('1', '李四', 5), ('1', '王五', 9)");

        capacityService.saveHealthCapacity();
        capacityService.saveExerciseCapacity();
        capacityService.saveSafetyCapacity();
        capacityService.saveConsumeCapacity();
        capacityService.saveAffinityScoreCapacity();
        capacityService.saveAffinityScoreCapacity();

        Map<String, Double> units = new HashMap<>();
        jdbc.queryForList("SELECT * FROM capacity WHERE date_time = ?", CapacityServiceImpl.startTime()).forEach(row ->
                units.put(row.get("capacity_name") + "" + row.get("schooluser_id"), Double.valueOf((String) row.get("units"))));
        assertEquals(Map.of("健康1", 3.0, "健康2", 1.0, "爱动1", 3.0, "安全1", 2.0, "消费1", 25.46, "消费2", 6.0, "关系1", 14.0), units);
    }

    @Test
    void studentSheetCorrectsBothUserTables() {
        jdbc.update("INSERT INTO old_schooluser (id_card, name) VALUES ('440301200501011234', '张叁')");
        jdbc.update("INSERT INTO student_sheet (id_card, student_id, name, college, profession, clazz) VALUES"
                + " ('440301200501011234', '2023001001', '张三丰', '计算机学院', '人工智能', '智能1班')");
        // Matched by id card, the sheet overwrites name, student_id, clazz and profession in
        // new_schooluser, and name, serial_number and college in old_schooluser.
        studentSheetService.xiugai();
        assertEquals("张三丰 2023001001 智能1班 人工智能", jdbc.queryForObject(
                "SELECT CONCAT(name, ' ', student_id, ' ', clazz, ' ', profession) FROM new_schooluser WHERE id = 1", String.class));
        assertEquals("张三丰 2023001001 计算机学院", jdbc.queryForObject(
                "SELECT CONCAT(name, ' ', serial_number, ' ', college) FROM old_schooluser", String.class));
    }

    @Test
    void dormsNamedByStudentsAreSavedOnce() throws Exception {
        jdbc.update("UPDATE new_schooluser SET build = '13栋', floors = '5层' WHERE dorm_number = '13-514'");
        // The students hold two distinct dorm numbers, 13-514 and 7-101. The first call saves both
        // and the second finds nothing new.
        assertEquals(2, dormService.saveDorm().size());
        assertEquals(0, dormService.saveDorm().size());
        // The 13-514 row takes its building and floor from the updated students.
        assertEquals(List.of("13栋 5层 13-514"), jdbc.queryForList(
                "SELECT CONCAT(build, ' ', floors, ' ', dom) FROM dorm WHERE dom = '13-514'", String.class));
    }
}
