// Stand-in for the WeCard school platform (open.wecard.qq.com; not the real system), used for local runs and tests.
// Serves POST /cgi-bin/oauth2/token (client-credentials token) and GET /cgi-bin/pay/provider/v3/order-detail
// (canteen orders of one day, paged) on 127.0.0.1 (port = first argument, default 18081).
// app_key/app_secret/expires_in come from wecard.properties, the orders from wecard-orders.csv (read on every
// request), both beside this file. Issued tokens live in memory only.
// Run: java stubs/WeCardStub.java [port]
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class WeCardStub {
    static Properties cfg = new Properties();
    static Map<String, Long> tokens = new ConcurrentHashMap<>(); // token -> expiry (epoch ms)
    static SecureRandom rnd = new SecureRandom();

    public static void main(String[] a) throws Exception {
        try (Reader r = Files.newBufferedReader(file("wecard.properties"))) { cfg.load(r); }
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 18081;
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", x -> { try { handle(x); } catch (Exception e) { e.printStackTrace(); reply(x, 500, "{\"errcode\": -1, \"errmsg\": \"system error\"}"); } });
        s.start();
        System.out.println("WeCardStub listening on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange x) throws Exception {
        String m = x.getRequestMethod(), path = x.getRequestURI().getPath();
        if (m.equals("POST") && path.equals("/cgi-bin/oauth2/token")) {
            String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
            if (!cfg.getProperty("app_key").equals(field(body, "app_key")) || !cfg.getProperty("app_secret").equals(field(body, "app_secret"))) {
                reply(x, 200, "{\"errcode\": 40001, \"errmsg\": \"invalid app_key or app_secret\"}"); return;
            }
            byte[] b = new byte[16]; rnd.nextBytes(b);
            String token = HexFormat.of().formatHex(b);
            int ttl = Integer.parseInt(cfg.getProperty("expires_in", "7200"));
            tokens.put(token, System.currentTimeMillis() + ttl * 1000L);
            reply(x, 200, "{\"access_token\": \"" + token + "\", \"token_type\": \"Bearer\", \"expires_in\": " + ttl + "}");
        } else if (m.equals("GET") && path.equals("/cgi-bin/pay/provider/v3/order-detail")) {
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            if (tokens.getOrDefault(q.getOrDefault("access_token", ""), 0L) < System.currentTimeMillis()) {
                reply(x, 200, "{\"errcode\": 40014, \"errmsg\": \"invalid access_token\"}"); return;
            }
            String date = q.getOrDefault("date", ""), page = q.getOrDefault("page", "1"), size = q.getOrDefault("page_size", "10");
            if (!date.matches("\\d{8}") || !page.matches("[1-9]\\d{0,5}") || !size.matches("[1-9]\\d{0,5}")) {
                reply(x, 200, "{\"errcode\": 40035, \"errmsg\": \"invalid parameter\"}"); return;
            }
            String day = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
            List<String> rows = new ArrayList<>();
            List<String> lines = Files.readAllLines(file("wecard-orders.csv"), UTF_8);
            for (String line : lines.subList(1, lines.size())) {
                String[] c = line.split(",", -1);
                if (c.length >= 6 && c[3].startsWith(day))
                    rows.add(String.format("{\"user_no\": \"%s\", \"mch_name\": \"%s\", \"pay_channel\": \"%s\", \"pay_time\": \"%s\", \"deal_amount\": %d, \"org_name\": \"%s\"}",
                            c[0], c[1], c[2], c[3], Long.parseLong(c[4].trim()), c[5]));
            }
            int p = Integer.parseInt(page), n = Integer.parseInt(size), from = (p - 1) * n;
            String head = "{\"errcode\": 0, \"data\": {\"total\": " + rows.size() + ", \"page\": " + p + ", \"page_size\": " + n;
            reply(x, 200, from >= rows.size() ? head + "}}"
                    : head + ", \"list\": [" + String.join(", ", rows.subList(from, Math.min(from + n, rows.size()))) + "]}}");
        } else reply(x, 404, "{\"errcode\": 404, \"errmsg\": \"not found\"}");
    }

    static String field(String json, String key) { // value of a string field in a flat JSON body, or null
        Matcher mt = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return mt.find() ? mt.group(1) : null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
        return m;
    }

    static void reply(HttpExchange x, int status, String json) throws IOException {
        byte[] b = json.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
        x.close();
        System.out.println(x.getRequestMethod() + " " + x.getRequestURI().getPath() + " -> " + status);
    }

    // Data files sit beside this source file (found from the launch arguments); -Dstubs.dir overrides.
    static Path file(String name) {
        String dir = System.getProperty("stubs.dir", ProcessHandle.current().info().arguments()
                .flatMap(as -> Arrays.stream(as).filter(s -> s.endsWith(".java")).findFirst())
                .map(s -> Path.of(s).toAbsolutePath().getParent().toString()).orElse("stubs"));
        return Path.of(dir, name);
    }
}
