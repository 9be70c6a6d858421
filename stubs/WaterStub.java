// Stand-in for the dorm hot-water system (not the real system), used for local runs and tests.
// Serves POST /login (form: number, password -> access_token) and POST /water/query (form: begin_time, end_time,
// page, rows, token -> paged usage records with begin_time <= record time < end_time) on 127.0.0.1
// (port = first argument, default 18083). number/password come from water.properties, the records from
// water-records.csv (read on every request), beside this file. Issued tokens live in memory only.
// Run: java stubs/WaterStub.java [port]
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import static java.nio.charset.StandardCharsets.UTF_8;

public class WaterStub {
    static Properties cfg = new Properties();
    static Set<String> tokens = ConcurrentHashMap.newKeySet();
    static SecureRandom rnd = new SecureRandom();

    public static void main(String[] a) throws Exception {
        try (Reader r = Files.newBufferedReader(file("water.properties"))) { cfg.load(r); }
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 18083;
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", x -> { try { handle(x); } catch (Exception e) { e.printStackTrace(); reply(x, 500, "{\"code\": 500, \"msg\": \"server error\"}"); } });
        s.start();
        System.out.println("WaterStub listening on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange x) throws Exception {
        String m = x.getRequestMethod(), path = x.getRequestURI().getPath();
        Map<String, String> f = new HashMap<>();
        for (String kv : new String(x.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2) f.put(URLDecoder.decode(p[0], UTF_8), URLDecoder.decode(p[1], UTF_8));
        }
        if (m.equals("POST") && path.equals("/login")) {
            if (!cfg.getProperty("number").equals(f.get("number")) || !cfg.getProperty("password").equals(f.get("password"))) {
                reply(x, 200, "{\"code\": 401, \"msg\": \"login failed\"}"); return;
            }
            byte[] b = new byte[16]; rnd.nextBytes(b);
            String token = HexFormat.of().formatHex(b);
            tokens.add(token);
            reply(x, 200, "{\"code\": 0, \"access_token\": \"" + token + "\"}");
        } else if (m.equals("POST") && path.equals("/water/query")) {
            if (!tokens.contains(f.getOrDefault("token", ""))) { reply(x, 200, "{\"code\": 401, \"msg\": \"invalid token\"}"); return; }
            String from = f.getOrDefault("begin_time", ""), to = f.getOrDefault("end_time", "");
            String page = f.getOrDefault("page", "1"), rows = f.getOrDefault("rows", "10");
            if (from.isEmpty() || to.isEmpty() || !page.matches("[1-9]\\d{0,5}") || !rows.matches("[1-9]\\d{0,5}")) {
                reply(x, 200, "{\"code\": 400, \"msg\": \"bad parameter\"}"); return;
            }
            // Plain string comparison: "2026-11-21 06:00:00" < "2026-11-21" is false, so a date-only end bound excludes that day.
            List<String> hits = new ArrayList<>(), lines = Files.readAllLines(file("water-records.csv"), UTF_8);
            for (String line : lines.subList(1, lines.size())) {
                String[] c = line.split(",", -1);
                if (c.length >= 5 && c[3].compareTo(from) >= 0 && c[3].compareTo(to) < 0)
                    hits.add(String.format("{\"build\": \"%s\", \"dom\": \"%s\", \"stu_number\": \"%s\", \"begin_time\": \"%s\", \"use_amount\": %s}",
                            c[0], c[1], c[2], c[3], new java.math.BigDecimal(c[4].trim()).toPlainString()));
            }
            int p = Integer.parseInt(page), n = Integer.parseInt(rows), start = Math.min((p - 1) * n, hits.size());
            reply(x, 200, "{\"code\": 0, \"total\": " + hits.size() + ", \"rows\": [" + String.join(", ", hits.subList(start, Math.min(start + n, hits.size()))) + "]}");
        } else reply(x, 404, "{\"code\": 404, \"msg\": \"not found\"}");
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
