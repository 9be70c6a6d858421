/*
 * Covers the single-student dashboard endpoints and services: affinity lists, student detail, the
 * people-structure row, capacity scores, and consumption rankings and shares. Three current
 * students with ids 1–3 are seeded before each test, and only student 1 has a dorm. Each test adds
 * its own rows and checks values that can be traced from them.
 */
package com.zentenor.student_portrait;

import com.fasterxml.jackson.databind.JsonNode;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.zentenor.student_portrait.service.impl.CapacityServiceImpl;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.Jedis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

class DashboardTest extends BaseTest {
    static final String GRADE = String.valueOf(LocalDate.now().getYear() - 1);

    @Autowired
    NewSchooluserService newSchooluserService;

    @BeforeEach
    void students() {
        student(1, "440301200501011234", "C1", "S1", "张三", GRADE, "44", "03", "13-514");
        student(2, "440301200502022345", "C2", "S2", "李四", GRADE, "44", "03", null);
        student(3, "110101200503033456", "C3", "S3", "王五", GRADE, "11", "01", null);
    }

    /**
     * Maps each entry's name to its max value; a repeated name would keep only the last value.
     */
    private static Map<String, Double> byName(JsonNode list) {
        Map<String, Double> map = new HashMap<>();
        list.forEach(node -> map.put(node.get("name").asText(), node.get("max").asDouble()));
        return map;
    }

    @Test
    void affinityScoreListsTheMostCountedFirst() throws Exception {
        // Student 1 has two affinity rows and student 2 one; asking for id 1 returns two entries
        // with the count-9 row first.
        jdbc.update("INSERT INTO affinity_score (schooluser_id, name, count) VALUES ('1', '李四', 5), ('1', '王五', 9), ('2', '张三', 5)");
        JsonNode data = api("/api/affinityScore/get?id=1").get("data");
        assertEquals(2, data.size());
        assertEquals("王五", data.get(0).get("name").asText());
        assertEquals("参数异常", api("/api/affinityScore/get?id=").get("message").asText());
    }

    @Test
    void studentDetailWithOneAffinityAndUnknownStudent() {
        jdbc.update("INSERT INTO affinity_score (schooluser_id, name, count) VALUES ('2', '张三', 5)");
        // getData returns Object, hence the cast. The array holds the single affinity name
        // recorded for student 2.
        assertArrayEquals(new String[]{"张三"}, ((NewSchooluser) newSchooluserService.getSchoolUser("2").getData()).getAffinityScoreName());
        // getXq answers 该学生不存在 for an id with no student row.
        assertEquals("该学生不存在", newSchooluserService.getXq("99", "2026-12-18", "08:00-09:40", 1).getMessage());
    }

    @Test
    void structOfPeopleIsReadById() throws Exception {
        jdbc.update("UPDATE struct_of_people_in_school SET total_num = 12, sutdent_num = 10 WHERE id = 1");
        // This endpoint answers the row itself rather than a data wrapper. Its JSON field
        // sutdentNum mirrors the column spelling sutdent_num.
        JsonNode struct = call(post("/api/struct/of/people/in/school/get?id=1"));
        assertEquals(12, struct.get("totalNum").asInt());
        assertEquals(10, struct.get("sutdentNum").asInt());
    }

    @Test
    void capacityOfOneStudentUsesAveragesAndDefaults() throws Exception {
        // dateTime() gives the period value that current capacity rows carry. The '2000-01-01' row
        // lies outside it, which is why student 1's 健康 comes back as 10, not 99.
        String month = CapacityServiceImpl.dateTime();
        jdbc.update("INSERT INTO capacity (capacity_name, units, date_time, schooluser_id) VALUES ('健康', '10', ?, '1'),"
                + " ('健康', '12', ?, '2'), ('爱动', '20', ?, '1'), ('消费', '100.5', ?, '1'), ('关系', '14', ?, '1'),"
                + " ('安全', '2', ?, '1'), ('健康', '99', '2000-01-01', '1')", month, month, month, month, month, month);
        JsonNode one = api("/api/capacity/one/student?id=1").get("data");
        // 健康 averages the two stored rows: (10 + 12) / 2 = 11. 爱动 averages only student 1's stored
        // 20, not student 2's returned 10.
        assertEquals(Map.of("健康", 11.0, "爱动", 20.0, "消费", 101.0, "关系", 14.0, "安全", 30.0, "尽责心", 61.0), byName(one.get("average")));
        // 安全 comes back as 28 from a stored 2, two below the 30 that student 2 gets with no row.
        assertEquals(Map.of("健康", 10.0, "爱动", 20.0, "消费", 100.5, "关系", 14.0, "安全", 28.0, "尽责心", 58.0), byName(one.get("list")));
        JsonNode two = api("/api/capacity/one/student?id=2").get("data");
        // Student 2 has only a 健康 row. Its 爱动, 消费, 关系 and 安全 come back as 10, 51, 0 and 30. 尽责心
        // has no row for either student yet differs (58 vs 51), so it is derived rather than read.
        assertEquals(Map.of("健康", 12.0, "爱动", 10.0, "消费", 51.0, "关系", 0.0, "安全", 30.0, "尽责心", 51.0), byName(two.get("list")));

        jdbc.update("UPDATE capacity SET units = '1'");
        // Every unit is now 1, yet student 1's 健康 still reads 10, so the earlier answer is served
        // again.
        assertEquals(10.0, byName(api("/api/capacity/one/student?id=1").get("data").get("list")).get("健康"));
        // An unknown id gives 该学生不存在; an empty id gives 参数异常.
        assertEquals("该学生不存在", api("/api/capacity/one/student?id=99").get("message").asText());
        assertEquals("参数异常", api("/api/capacity/one/student?id=").get("message").asText());

        Map<String, String> all = new HashMap<>();
        api("/api/capacity/all/students").get("data").forEach(dto ->
                all.put(dto.get("name").asText(), dto.get("threshold").asLong() + "/" + dto.get("truth").asLong()));
        assertEquals(Map.of("健康", "2/2", "爱动", "1/1", "消费", "1/1", "关系", "1/1", "安全", "3/2", "尽责心", "6/5"), all);
    }

    @Test
    void consumeRankingsAndPersonalShares() throws Exception {
        LocalDateTime yesterday = LocalDateTime.now().minusDays(1).withHour(12);
        String t = time(yesterday);
        // POS-01 and POS-02 both map to the stall 面食档, so their three rows group together. POS-09
        // has no stall row and is listed under its address.
        jdbc.update("INSERT INTO consume (id_card, consume_address, consume_amount, consume_time) VALUES"
                + " ('1', 'POS-01', '12', ?), ('2', 'POS-01', '8.5', ?), ('1', 'POS-02', '20', ?), ('3', 'POS-09', '5', ?)", t, t, t, t);
        jdbc.update("INSERT INTO stall (address, name) VALUES ('POS-01', '面食档'), ('POS-02', '面食档')");
        // W01's two orders are named through second_floor_shop_name. W99 has no shop name and is
        // missing from the expected map.
        jdbc.update("INSERT INTO second_floor_canteen (order_id, window_number, payment_amount, time_payment) VALUES"
                + " ('o1', 'W01', 12.5, ?), ('o2', 'W01', 3, ?), ('o3', 'W99', 3, ?)", t, t, t);
        jdbc.update("INSERT INTO second_floor_shop_name (window_number, shop_name) VALUES ('W01', '二楼麻辣烫')");

        Map<String, Integer> stalls = new HashMap<>();
        api("/api/consume/group/addressCount").get("data").forEach(d -> stalls.put(d.get("name").asText(), d.get("count").asInt()));
        assertEquals(Map.of("面食档", 3, "POS-09", 1, "二楼麻辣烫", 2), stalls);
        JsonNode mine = api("/api/consume/group/addressCount?idCard=1").get("data");
        // For id card 1, only its two 面食档 purchases remain, as one entry.
        assertEquals(1, mine.size());
        assertEquals(2, mine.get(0).get("count").asInt());

        jdbc.update("INSERT INTO province (province_code, province_name) VALUES ('44', '广东省'), ('11', '北京市'), ('31', '上海市')");
        Map<String, Double> provinces = new HashMap<>();
        api("/api/consume/consume/provinceRanking").get("data").forEach(d -> provinces.put(d.get("province").asText(), d.get("totalMoney").asDouble()));
        // Totals are matched by id card to students' provinces: 广东省 = 12 + 8.5 + 20 (students 1
        // and 2), 北京市 = 5 (student 3). 上海市 has no students and shows 0. Canteen orders are not
        // part of these totals.
        assertEquals(Map.of("广东省", 40.5, "北京市", 5.0, "上海市", 0.0), provinces);

        // yyyy-MM of yesterday, matching the monthly cold-water and electricity rows.
        String month = yesterday.toLocalDate().toString().substring(0, 7);
        jdbc.update("INSERT INTO hotwater (hotWater_time, card_number, hotwater_amount) VALUES (?, '1', '3.46')", t);
        jdbc.update("INSERT INTO cold_water (data_time, dom, total_money) VALUES (?, '13-514', 10.05)", month);
        jdbc.update("INSERT INTO electricity (date_time, dom, total_money) VALUES (?, '13-514', 40)", month);
        String range = "&startTime=" + time(yesterday.withHour(0)) + "&endTime=" + time(LocalDateTime.now().plusDays(1));
        JsonNode shares = api("/api/consume/person/personConsum?id=1" + range).get("data");
        // Food is 12 + 20 = 32. Hot water is 3.46. Water and power is 12.51, a quarter of the
        // dorm's 10.05 + 40 = 50.05. 32 / 47.97 gives 66.71%.
        assertEquals("饮食 32.0 66.71%|热水 3.46 7.21%|水电 12.51 26.08%", describe(shares));
        // Student 2 has no dorm and no hot water, so food is the whole share.
        assertEquals("饮食 8.5 100.0%|热水 0.0 0.0%|水电 0.0 0.0%", describe(api("/api/consume/person/personConsum?id=2" + range).get("data")));
        // An unknown id here answers 学生不存在, a different message from the other endpoints.
        assertEquals("学生不存在", api("/api/consume/person/personConsum?id=42").get("message").asText());
        try (Jedis jedis = new Jedis(redisHost, redisPort)) {
            // Redis ttl returns -1 for a key without expiry, so this checks that every key written
            // during the test was given one.
            jedis.keys("*").forEach(key -> assertTrue(jedis.ttl(key) > 0, key));
        }
    }

    private static String describe(JsonNode shares) {
        StringBuilder text = new StringBuilder();
        // Entries are joined with '|' as name, money and percentage text.
        shares.forEach(s -> text.append(text.length() > 0 ? "|" : "").append(s.get("name").asText()).append(' ')
                .append(s.get("money").asDouble()).append(' ').append(s.get("percentage").asText()));
        return text.toString();
    }
}
