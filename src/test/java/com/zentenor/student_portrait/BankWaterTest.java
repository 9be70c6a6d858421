/*
 * Checks two external-feed imports: the canteen bank bill pull and the hot-water detail pull. Each
 * import is run twice in a row with the same arguments, so the asserted table contents show that a
 * repeated pull adds no duplicate rows. The hot-water test also checks that the service moves its
 * internal page counter forward and fills in building, floor and dorm on the matched students.
 */
package com.zentenor.student_portrait;

import com.zentenor.student_portrait.service.impl.ConsumeServiceImpl;
import com.zentenor.student_portrait.service.impl.HotWaterServiceImpl;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Needs the bank and water stand-ins (stubs/BankStub.java, stubs/WaterStub.java) and their data files. */
class BankWaterTest extends BaseTest {
    @Autowired
    ConsumeServiceImpl consumeService;
    @Autowired
    HotWaterServiceImpl hotWaterService;

    @Test
    void bankBillAddsTheDaysCanteenOrdersOnce() {
        // Both calls cover the same single day; exactly three orders are expected afterwards, so
        // the second call must not insert them again.
        consumeService.bankApi("2026-11-08", "2026-11-08");
        consumeService.bankApi("2026-11-08", "2026-11-08");
        assertEquals(List.of("B202611080001 W01 12.5", "B202611080002 W03 8", "B202611080003 W02 14"), jdbc.queryForList(
                "SELECT CONCAT(order_id, ' ', window_number, ' ', payment_amount) FROM second_floor_canteen ORDER BY order_id", String.class));
    }

    @Test
    void waterRecordsOfKnownStudentsAreStoredWithTheirDorms() {
        String grade = String.valueOf(LocalDate.now().getYear() - 1);
        student(1, "440301200501011234", "C1", "S1", "张三", grade, "44", "03", null);
        student(2, "440301200502022345", "C2", "2023001001", "李四", grade, "44", "03", null);
        // Both calls use identical arguments. The stored card numbers come back as 1 and 2, which
        // are the seeded student ids rather than their card numbers C1 and C2.
        hotWaterService.getWaterDetail("2026-11-21", "2026-11-20", 1, 1000);
        hotWaterService.getWaterDetail("2026-11-21", "2026-11-20", 1, 1000);
        // the next scheduled pull asks for the next page
        assertEquals(2, ReflectionTestUtils.getField(hotWaterService, "page"));
        assertEquals(List.of("1 3.46 13-514", "2 5.12 13-514"), jdbc.queryForList(
                "SELECT CONCAT(card_number, ' ', hotwater_amount, ' ', hotWater_address) FROM hotwater ORDER BY card_number", String.class));
        // Both seeded students end up with the same building, floor and dorm, taken from the
        // hot-water records alongside the dorm stored in hotWater_address.
        assertEquals(List.of("13栋 5层 13-514", "13栋 5层 13-514"), jdbc.queryForList(
                "SELECT CONCAT(build, ' ', floors, ' ', dorm_number) FROM new_schooluser ORDER BY id", String.class));
    }
}
