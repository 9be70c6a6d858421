// Stand-in for the face-recognition NVR device's LAPI (not the real system), used for local runs and tests.
// Serves Login, ChannelDetailInfos, event Subscription (create/renew) and SearchByImage/Task on 127.0.0.1
// (port = first argument, default 18080), every request guarded by Digest auth exactly as BaseClass computes it.
// Settings (user, password, channels) come from nvr.properties beside this file; state lives in memory only.
// Run: java stubs/NvrStub.java [port]
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class NvrStub {
    static final String SUB = "/LAPI/V1.0/System/Event/Subscription";
    static Properties cfg = new Properties();
    static Set<String> nonces = ConcurrentHashMap.newKeySet();
    static Map<Integer, Long> subs = new ConcurrentHashMap<>(); // subscription id -> termination (epoch s)
    static AtomicInteger subIds = new AtomicInteger(1), taskIds = new AtomicInteger(1);
    static SecureRandom rnd = new SecureRandom();

    public static void main(String[] a) throws Exception {
        try (Reader r = Files.newBufferedReader(file("nvr.properties"))) { cfg.load(r); }
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 18080;
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", x -> { try { handle(x); } catch (Exception e) { e.printStackTrace(); reply(x, 500, env(x.getRequestURI().getPath(), 1, "General Error", "\"null\"")); } });
        s.start();
        System.out.println("NvrStub listening on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange x) throws Exception {
        String m = x.getRequestMethod(), path = x.getRequestURI().getRawPath(), q = x.getRequestURI().getRawQuery();
        String uri = q == null ? path : path + "?" + q, body = new String(x.getRequestBody().readAllBytes(), UTF_8);
        if (!authorized(m, uri, x.getRequestHeaders().getFirst("Authorization"))) {
            byte[] n = new byte[16]; rnd.nextBytes(n);
            String nonce = HexFormat.of().formatHex(n);
            nonces.add(nonce);
            // Every challenge says stale="FALSE", even when the header failed only because its
            // nonce is unknown. That happens after a restart, since nonces live only in memory.
            // Under the Digest standard, stale=TRUE marks a failure caused only by the nonce, and
            // FALSE tells the client its username or password is invalid. A client that follows
            // the standard would treat this stub's reply as a bad password instead of retrying
            // with the new nonce.
            x.getResponseHeaders().set("WWW-Authenticate", "Digest realm=\"NVRDVR\",qop=\"auth\",nonce=\"" + nonce + "\",stale=\"FALSE\"");
            reply(x, 401, env(path, 401, "Unauthorized", "\"null\"")); return;
        }
        long now = System.currentTimeMillis() / 1000;
        Matcher renew = Pattern.compile(Pattern.quote(SUB) + "/([^/]+)").matcher(path);
        if (m.equals("PUT") && path.equals("/LAPI/V1.0/System/Security/Login")) {
            reply(x, 200, env(path, 0, "Succeed", "{\"UserName\": \"" + cfg.getProperty("user") + "\", \"Result\": 0}"));
        } else if (m.equals("GET") && path.equals("/LAPI/V1.0/Channels/System/ChannelDetailInfos")) {
            List<String> list = new ArrayList<>();
            for (String c : cfg.getProperty("channels", "").split(","))
                if (c.contains(":")) list.add("{\"ID\": " + c.split(":", 2)[0].trim() + ", \"Name\": \"" + c.split(":", 2)[1].trim() + "\"}");
            reply(x, 200, env(path, 0, "Succeed", "{\"Nums\": " + list.size() + ", \"DetailInfos\": [" + String.join(", ", list) + "]}"));
        } else if (m.equals("POST") && path.equals(SUB)) {
            Long d = duration(body);
            if (d == null) { reply(x, 200, env(path, 5, "Invalid Param", "\"null\"")); return; }
            int id = subIds.getAndIncrement();
            subs.put(id, now + d);
            reply(x, 200, env(path, 0, "Succeed", "{\"ID\": " + id + ", \"Reference\": \"" + SUB + "/" + id
                    + "\", \"CurrentTime\": " + now + ", \"TerminationTime\": " + (now + d) + "}"));
        } else if (m.equals("PUT") && renew.matches()) {
            Integer id = renew.group(1).matches("\\d{1,9}") ? Integer.valueOf(renew.group(1)) : null;
            Long d = duration(body);
            if (id == null || subs.getOrDefault(id, 0L) < now) reply(x, 200, env(path, 4, "Not Exist", "\"null\""));
            else if (d == null) reply(x, 200, env(path, 5, "Invalid Param", "\"null\""));
            else {
                subs.put(id, now + d);
                reply(x, 200, env(path, 0, "Succeed", "{\"ID\": " + id + ", \"CurrentTime\": " + now + ", \"TerminationTime\": " + (now + d) + "}"));
            }
        } else if (m.equals("POST") && path.equals("/LAPI/V1.0/Smart/SearchByImage/Task")) {
            reply(x, 200, env(path, 0, "Succeed", "{\"TaskID\": " + taskIds.getAndIncrement() + "}"));
        } else reply(x, 404, env(path, 404, "Not Found", "\"null\""));
    }

    // Same computation as BaseClass.getAuthRespInfo, checked against the parsed header fields.
    static boolean authorized(String method, String uri, String h) throws Exception {
        if (h == null || !h.startsWith("Digest ")) return false;
        Map<String, String> f = new HashMap<>();
        Matcher mt = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").matcher(h.substring(7));
        while (mt.find()) f.put(mt.group(1), mt.group(2) != null ? mt.group(2) : mt.group(3));
        String user = cfg.getProperty("user"), nonce = f.get("nonce"), resp = f.get("response");
        if (!"NVRDVR".equals(f.get("realm")) || !"auth".equals(f.get("qop")) || !user.equals(f.get("username"))
                || nonce == null || !nonces.contains(nonce) || !uri.equals(f.get("uri")) || resp == null) return false;
        String ha1 = md5(user + ":NVRDVR:" + cfg.getProperty("password")), ha2 = md5(method + ":" + uri);
        return resp.equals(md5(ha1 + ":" + nonce + ":" + f.get("nc") + ":" + f.get("cnonce") + ":auth:" + ha2));
    }

    static Long duration(String body) {
        Matcher d = Pattern.compile("\"Duration\"\\s*:\\s*(\\d{1,9})").matcher(body);
        return d.find() ? Long.valueOf(d.group(1)) : null;
    }

    static String env(String path, int code, String word, String data) {
        return "{\"Response\": {\"ResponseURL\": \"" + path.replace("\"", "") + "\", \"CreatedID\": -1, \"ResponseCode\": " + code
                + ", \"SubResponseCode\": 0, \"ResponseString\": \"" + word + "\", \"StatusCode\": " + code
                + ", \"StatusString\": \"" + word + "\", \"Data\": " + data + "}}";
    }

    static void reply(HttpExchange x, int status, String json) throws IOException {
        byte[] b = json.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
        x.close();
        System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + status);
    }

    static String md5(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
    }

    // Data files sit beside this source file (found from the launch arguments); -Dstubs.dir overrides.
    static Path file(String name) {
        String dir = System.getProperty("stubs.dir", ProcessHandle.current().info().arguments()
                .flatMap(as -> Arrays.stream(as).filter(s -> s.endsWith(".java")).findFirst())
                .map(s -> Path.of(s).toAbsolutePath().getParent().toString()).orElse("stubs"));
        return Path.of(dir, name);
    }
}
