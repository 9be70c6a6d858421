/*
 * Tests the face-recognition flow end to end. A camera push endpoint stores recognised faces.
 * Access endpoints combine face, door-access, library-loan and coordinate rows into per-day
 * counts, tracks and repeated places. A service ranks the most-seen students. A generated noise
 * PNG stands in for the camera image, so the stored picture can be checked for re-encoding and
 * size.
 */
package com.zentenor.student_portrait;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zentenor.student_portrait.entity.dto.FaceDiscernDto;
import com.zentenor.student_portrait.service.FaceDiscernService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

class FaceTest extends BaseTest {
    static final String GRADE = String.valueOf(LocalDate.now().getYear() - 1);

    @Autowired
    FaceDiscernService faceDiscernService;

    /**
     * The fixed seed makes the image identical each run. Random noise compresses poorly, so the
     * PNG is large enough for the size assertions below.
     */
    private static String noisePng(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Builds one FaceInfoList entry in the layout the push endpoint reads: channel 2, person name,
     * one identification of type 0 with the card number, and the big snapshot image data.
     */
    private ObjectNode face(String name, String number, String image) {
        ObjectNode face = json.createObjectNode().put("ChannelID", 2);
        ObjectNode compare = face.putObject("CompareInfo");
        ObjectNode person = compare.putObject("PersonInfo").put("PersonName", name);
        person.putArray("IdentificationList").addObject().put("Type", 0).put("Number", number);
        compare.putObject("SnapshotImage").putObject("BigImage").put("Data", image);
        return face;
    }

    @Test
    void personInfoNotificationStoresOneRowPerKnownFace() throws Exception {
        student(1, "440301200501011234", "C1", "S1", "张三", GRADE, "44", "03", "13-514");
        String image = noisePng(640, 480);
        // Seconds since the epoch; the stored time is expected at stamp * 1000 milliseconds.
        long stamp = 1797500000L;
        ObjectNode body = json.createObjectNode();
        ObjectNode event = body.putObject("PersonEventInfo").put("ID", 1).put("Timestamp", stamp).put("FaceInfoNum", 2);
        // C1 matches student 1's card number. X999 matches no student, so that face must produce
        // no row.
        event.putArray("FaceInfoList").add(face("张三", "C1", image)).add(face("陌生人", "X999", image));

        mvc.perform(post("/LAPI/V1.0/System/Event/Notification/PersonInfo").contentType(MediaType.APPLICATION_JSON).content(body.toString()));
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM facediscern ORDER BY faceDiscern_id");
        assertEquals(1, rows.size());
        Map<String, Object> known = rows.get(0);
        assertEquals("1", known.get("shooluser_id"));
        assertEquals("13-514", known.get("dorm_number"));
        // The address and event texts appear nowhere in the request; the endpoint writes them
        // itself.
        assertEquals("北校门入口", known.get("faceDiscern_address"));
        assertEquals("人脸识别", known.get("faceDiscern_event"));
        assertEquals(stamp * 1000, ((Timestamp) known.get("faceDiscern_time")).getTime());
        String picture = (String) known.get("picture_scene");
        assertTrue(picture.startsWith("data:image/jpeg;base64,"));
        byte[] jpeg = Base64.getDecoder().decode(picture.substring(picture.indexOf(',') + 1));
        // The stored picture is a JPEG data URI whose decoded size is at most 40 KB and smaller
        // than the source PNG.
        assertTrue(jpeg.length <= 40 * 1024 && jpeg.length < Base64.getDecoder().decode(image).length);

        mvc.perform(post("/LAPI/V1.0/System/Event/Notification/VehicleInfo").contentType(MediaType.APPLICATION_JSON).content("{}"));
        // The vehicle push with an empty body adds no face row.
        assertEquals(1, count("SELECT COUNT(*) FROM facediscern"));
    }

    @Test
    void accessCountsTrackAndCoordinates() throws Exception {
        student(1, "440301200501011234", "C1", "S1", "张三", GRADE, "44", "03", null);
        student(2, "440301200502022345", "C2", "S2", "李四", GRADE, "44", "03", null);
        LocalDateTime twoDays = LocalDateTime.now().minusDays(2).withHour(10).withMinute(0).withSecond(0);
        LocalDateTime oneDay = LocalDateTime.now().minusDays(1).withHour(9).withMinute(0).withSecond(0);
        // Student 1 has faces at 10:00 two days ago and 42 days ago, and student 2 one at 09:00
        // yesterday.
        jdbc.update("INSERT INTO facediscern (faceDiscern_address, faceDiscern_time, shooluser_id) VALUES ('北门', ?, '1'), ('北门', ?, '2'), ('北门', ?, '1')",
                time(twoDays), time(oneDay), time(twoDays.minusDays(40)));
        // Student 1's door access: north gate at 11:00 two days ago, canteen yesterday.
        jdbc.update("INSERT INTO access (access_address, access_time, card_number) VALUES ('北门', ?, '1'), ('食堂', ?, '1')",
                time(twoDays.plusHours(1)), time(oneDay));
        jdbc.update("INSERT INTO coord (address, longitude, latitude) VALUES ('北门', 113.2, 22.2), ('机房A-01', 113.3, 22.3)");
        jdbc.update("INSERT INTO v_dzxxzlb (dzbh, dzzh) VALUES ('5001', 'S1')");
        // Reader 5001 maps to S1, so the machine-room A-01 loan five days ago belongs to student
        // 1. Reader 5002 maps to nobody.
        jdbc.update("INSERT INTO v_jyls (dzbh, tsbh, shsk) VALUES ('机房A-01', 5001, ?), ('机房A-02', 5002, ?)",
                time(twoDays.minusDays(3)), time(twoDays.minusDays(3)));

        JsonNode school = api("/api/access/group/accessCount").get("data");
        // Per-date counts: two days ago = student 1's face + gate access = 2, yesterday = student
        // 2's face + canteen access = 2. The 42-day-old face and the library loan add no date.
        assertEquals(twoDays.toLocalDate() + "=2," + oneDay.toLocalDate() + "=2", pairs(school));
        assertEquals(oneDay.toLocalDate() + "=2", pairs(api("/api/access/group/accessCount?startTime=" + time(oneDay.withHour(0)) + "&endTime=" + time(oneDay.withHour(23))).get("data")));

        int total = 0;
        for (JsonNode month : api("/api/access/unit/accessCount?id=1").get("data")) {
            total += month.get("count").asInt();
        }
        // Four of student 1's five dated records are summed across the returned months.
        assertEquals(4, total);
        assertEquals("参数异常", api("/api/access/unit/accessCount?id=").get("message").asText());

        JsonNode track = api("/api/access/personal/track?id=1").get("data");
        List<String> places = new ArrayList<>();
        track.forEach(point -> places.add(point.get("address").asText()));
        // Sorted by time: the library loan five days ago, then the 10:00 face and 11:00 access at
        // 北门, then yesterday's canteen access. The 42-day-old face is left out.
        assertEquals(List.of("机房A-01", "北门", "北门", "食堂"), places);
        assertEquals(113.3, track.get(0).get("longitude").asDouble());
        // Coordinates come from coord by address; 食堂 has no row, so its longitude is null.
        assertTrue(track.get(3).get("longitude").isNull());
        assertEquals("该学生不存在", api("/api/access/personal/track?id=42").get("message").asText());
        assertEquals("参数异常", api("/api/access/personal/track?id=").get("message").asText());

        JsonNode repeated = api("/api/access/repetition/coordinate?id=1").get("data");
        assertEquals(1, repeated.size());
        assertEquals(113.2, repeated.get(0).get("longitude").asDouble());
        // 北门 appears twice in the track with the same coordinates and is returned; 机房A-01 appears
        // once and is not.
        assertEquals(2, repeated.get(0).get("count").asInt());
        assertEquals(2, api("/api/access/single/coords?id=1&longitude=113.2&latitude=22.2").get("data").asInt());
        // Counts student 1's track points at the given coordinate: 2 at 北门, 1 at 机房A-01.
        assertEquals(1, api("/api/access/single/coords?id=1&longitude=113.3&latitude=22.3").get("data").asInt());
    }

    private static String pairs(JsonNode list) {
        List<String> pairs = new ArrayList<>();
        list.forEach(node -> pairs.add(node.get("date").asText() + "=" + node.get("count").asInt()));
        return String.join(",", pairs);
    }

    @Test
    void studentCountGivesTheTenMostSeen() {
        String recent = time(LocalDateTime.now().minusDays(1));
        // User n gets n face rows, so user 12 has the most with 12 and users 1 and 2 fall outside
        // the top ten.
        for (int user = 1; user <= 12; user++) {
            for (int i = 0; i < user; i++) {
                jdbc.update("INSERT INTO facediscern (faceDiscern_time, shooluser_id) VALUES (?, ?)", recent, String.valueOf(user));
            }
        }
        List<FaceDiscernDto> top = faceDiscernService.getStudentCount();
        assertEquals(10, top.size());
        assertEquals("12", top.get(0).getSchoolUserID());
        assertEquals(12L, top.get(0).getCount());
    }
}
