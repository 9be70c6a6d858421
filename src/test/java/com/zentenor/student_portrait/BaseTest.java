/*
 * Shared base for the Spring Boot integration tests. It boots the full application with MockMvc
 * and, before each test, empties every table of the connected schema plus two course tables in a
 * second schema. It then seeds the fixed rows the application needs and flushes Redis, so cached
 * answers from an earlier test cannot leak in. Subclasses call endpoints through call or api,
 * which attach the token computed here, and insert students with student. JUnit runs this
 * superclass @BeforeEach before any subclass one, so subclass seeding always lands on freshly
 * emptied tables.
 */
package com.zentenor.student_portrait;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zentenor.student_portrait.utils.JWTUtils;
import com.zentenor.student_portrait.utils.Md5Utils;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import redis.clients.jedis.Jedis;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/**
 * Runs against the local MariaDB, Redis and the stand-ins of stubs/; every test starts from empty tables
 * and an empty cache, with one login user (admin / secret).
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class BaseTest {
    /**
     * Year-month-day hour:minute:second with a 24-hour clock; time() uses it for every datetime
     * string the tests insert or pass as a query parameter.
     */
    protected static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    protected final ObjectMapper json = new ObjectMapper();

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Value("${spring.redis.host}")
    String redisHost;
    @Value("${spring.redis.port}")
    int redisPort;

    protected String token;

    @BeforeEach
    void cleanState() {
        // SHOW TABLES lists only the current schema, which is why the two course tables in the
        // other schema are truncated by name below. TRUNCATE also resets auto-increment counters,
        // so ids inserted without a value start again at 1.
        for (String table : jdbc.queryForList("SHOW TABLES", String.class)) {
            jdbc.execute("TRUNCATE TABLE " + table);
        }
        jdbc.execute("TRUNCATE TABLE student_portrait_course.tb_course_scheduling");
        jdbc.execute("TRUNCATE TABLE student_portrait_course.tb_course_selection");
        // Row id 1 of the people-structure table is seeded with six zero-filled positional values
        // because DashboardTest updates and reads that row by id.
        jdbc.update("INSERT INTO struct_of_people_in_school VALUES (1, 0, 0, 0, 0, 0)");
        // The password is stored in the form Md5Utils produces. The token below is built from the
        // same user name and hashed password, so it matches this row.
        jdbc.update("INSERT INTO login_user (user_name, pass_word) VALUES ('admin', ?)", Md5Utils.convertMD5("secret"));
        token = JWTUtils.getToken("admin", Md5Utils.convertMD5("secret"));
        // A fresh Jedis connection on the application's host and port; flushDB empties the
        // database this connection has selected.
        try (Jedis jedis = new Jedis(redisHost, redisPort)) {
            jedis.flushDB();
        }
    }

    protected JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        // Every request carries the token header. The body is decoded as UTF-8 so Chinese messages
        // compare correctly, and an empty body returns null instead of failing in the JSON parser.
        String body = mvc.perform(request.header("token", token)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return body.isEmpty() ? null : json.readTree(body);
    }

    protected JsonNode api(String url) throws Exception {
        return call(get(url));
    }

    protected static String time(LocalDateTime time) {
        return time.format(TIME);
    }

    /** A current student (grade 2025 or given), id given. */
    protected void student(int id, String idCard, String cardNumber, String studentId, String name, String grade,
                           String province, String city, String dormNumber) {
        // identity_type, clazz and profession are the same for every seeded student; dormNumber
        // may be null.
        jdbc.update("INSERT INTO new_schooluser (id, id_card, card_number, student_id, name, grade, identity_type, province, city,"
                        + " dorm_number, clazz, profession) VALUES (?, ?, ?, ?, ?, ?, '1', ?, ?, ?, '软件1班', '软件工程')",
                id, idCard, cardNumber, studentId, name, grade, province, city, dormNumber);
    }

    protected int count(String sql, Object... args) {
        // Meant for single-value COUNT queries. The Integer result is unboxed to int, so the query
        // must return one non-null value.
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
