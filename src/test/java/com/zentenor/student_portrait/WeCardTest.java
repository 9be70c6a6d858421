/*
 * Exercises two WeCard-facing paths through MockMvc and the database: fetching one day's canteen
 * orders into the consume table, and handling addUser, updateUser and deleteUser pushes at
 * /receive/push. user encrypts a plaintext user record with the current appKey and appSecret, push
 * sends it with that same pair and returns the reply's msg, and struct reads the head counts. The
 * second test is one ordered sequence whose expected counts build on its earlier pushes.
 */
package com.zentenor.student_portrait;

import com.fasterxml.jackson.databind.JsonNode;
import com.zentenor.student_portrait.utils.AES;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** Needs the WeCard stand-in (stubs/WeCardStub.java), whose key and secret are the wecard.* settings. */
class WeCardTest extends BaseTest {
    /**
     * The year before the current one, as text; both students in the first test get it as their
     * grade.
     */
    static final String GRADE = String.valueOf(LocalDate.now().getYear() - 1);

    @Value("${wecard.appKey}")
    String appKey;
    @Value("${wecard.appSecret}")
    String appSecret;

    @Test
    void posDetailStoresKnownStudentsOrdersOnce() throws Exception {
        student(1, "440301200501011234", "C1", "S1", "张三", GRADE, "44", "03", null);
        student(2, "440301200502022345", "C2", "S2", "李四", GRADE, "44", "03", null);
        // Four identical fetches of the same day: the assertions below expect the same amounts and
        // only two rows for that day, so repeated fetches must not add duplicate consume rows.
        for (int i = 0; i < 4; i++) {
            api("/api/consume/getPosDetail?time=2026-11-20");
        }
        assertEquals(Map.of("1", "12.5", "2", "8"), Map.of(
                "1", jdbc.queryForObject("SELECT consume_amount FROM consume WHERE id_card = '1'", String.class),
                "2", jdbc.queryForObject("SELECT consume_amount FROM consume WHERE id_card = '2'", String.class)));
        assertEquals(2, count("SELECT COUNT(*) FROM consume WHERE consume_time LIKE '2026-11-20%'"));
    }

    private String push(String event, String rawData) throws Exception {
        String body = json.createObjectNode().put("app_key", appKey).put("app_secret", appSecret)
                .put("event", event).put("raw_data", rawData).toString();
        String reply = mvc.perform(post("/receive/push").contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return json.readTree(reply).get("msg").asText();
    }

    private String user(String card, String campus, String clazz) throws Exception {
        String plain = "{\"card_number\":\"" + card + "\",\"name\":\"\\u5b59\\u4e03\",\"gender\":1,\"head_image\":\"\",\"identity_type\":1,"
                + "\"grade\":\"2025\",\"campus\":\"" + campus + "\",\"dorm_number\":\"\",\"college\":\"计算机学院\",\"profession\":\"软件工程\","
                + "\"class\":\"" + clazz + "\",\"id_card\":\"440301200601015555\",\"organization\":[561395]}";
        return AES.Encrypt(plain, appKey, appSecret);
    }

    private String struct() {
        // Yields total_num/sutdent_num/student_name; queryForObject needs exactly one
        // colleges_info row, which the second test inserts first, and throws otherwise.
        return jdbc.queryForObject("SELECT CONCAT(total_num, '/', sutdent_num) FROM struct_of_people_in_school WHERE id = 1", String.class)
                + "/" + jdbc.queryForObject("SELECT student_name FROM colleges_info", String.class);
    }

    @Test
    void pushedUsersAreAddedUpdatedAndDeleted() throws Exception {
        jdbc.update("INSERT INTO colleges_info (colleges_name, student_name) VALUES ('计算机学院', 10)");
        assertEquals("ok", push("addUser", user("C100", "墨轩湖校区", "\\u8f6f\\u4ef62\\u73ed")));
        // The JSON-escaped class comes back decoded, and province, city and birthday match slices
        // of the fixed id_card 440301200601015555: 44, 03, and 0101 from its birth date 20060101.
        assertEquals("软件2班/44/03/0101", jdbc.queryForObject(
                "SELECT CONCAT(clazz, '/', province, '/', city, '/', birthday) FROM new_schooluser WHERE card_number = 'C100'", String.class));
        // One in school, one student, and the college's 10 plus one gives 11.
        assertEquals("1/1/11", struct());
        assertEquals("ok", push("addUser", user("C200", "其他校区", "x")));
        // A user on another campus is answered ok but not stored, yet the next check expects all
        // three counts to rise by one, to 2/2/12.
        assertEquals(0, count("SELECT COUNT(*) FROM new_schooluser WHERE card_number = 'C200'"));
        assertEquals("2/2/12", struct());

        assertEquals("ok", push("updateUser", user("C100", "墨轩湖校区", "软件3班")));
        // Without a matching old_schooluser row the update is answered ok but leaves the class
        // unchanged; the row inserted next makes the same push take effect.
        assertEquals("软件2班", jdbc.queryForObject("SELECT clazz FROM new_schooluser WHERE card_number = 'C100'", String.class));
        jdbc.update("INSERT INTO old_schooluser (card_number, identity_type, campus) VALUES ('C100', '1', '墨轩湖校区')");
        assertEquals("ok", push("updateUser", user("C100", "墨轩湖校区", "软件3班")));
        assertEquals("软件3班", jdbc.queryForObject("SELECT clazz FROM new_schooluser WHERE card_number = 'C100'", String.class));
        assertEquals("ok", push("deleteUser", user("C100", "墨轩湖校区", "软件3班")));
        assertEquals(0, count("SELECT COUNT(*) FROM new_schooluser WHERE card_number = 'C100'"));
        // Deleting C100 lowers each count by one, from 2/2/12 back to 1/1/11.
        assertEquals("1/1/11", struct());

        // raw_data that does not decrypt is refused.
        assertEquals("fail", push("addUser", "0badc0de"));
        // From here push sends, and user encrypts with, a pair that differs from the wecard.*
        // settings, so the push is refused and C300 is not stored.
        appKey = "forgedForgedKey1";
        appSecret = "ffffffffffffffffffffffffffffffff";
        assertEquals("fail", push("addUser", user("C300", "墨轩湖校区", "x")));
        assertEquals(0, count("SELECT COUNT(*) FROM new_schooluser WHERE card_number = 'C300'"));
        // A body without key, secret, event or raw_data also gets msg fail.
        JsonNode noToken = json.readTree(mvc.perform(post("/receive/push").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andReturn().getResponse().getContentAsString());
        assertEquals("fail", noToken.get("msg").asText());
    }
}
