// Stand-in for the bank's canteen bill service (sa.kelaihui.cn/order/bill; not the real system), used for local
// runs and tests. Serves POST /order/bill (form: scr_id, sdate, edate, timestamp, rand_str, sign) on 127.0.0.1
// (port = first argument, default 18082): checks the sign as ConsumeServiceImpl.bankApi builds it and answers
// the CSV header plus the bills paid between sdate and edate (inclusive), one per line.
// scr_id/password come from bank.properties, the bills from bank-bills.csv (read on every request), beside this file.
// Run: java stubs/BankStub.java [port]
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BankStub {
    static Properties cfg = new Properties();

    public static void main(String[] a) throws Exception {
        try (Reader r = Files.newBufferedReader(file("bank.properties"))) { cfg.load(r); }
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 18082;
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", x -> { try { handle(x); } catch (Exception e) { e.printStackTrace(); reply(x, 500, "code=500,msg=server error"); } });
        s.start();
        System.out.println("BankStub listening on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange x) throws Exception {
        if (!x.getRequestMethod().equals("POST") || !x.getRequestURI().getPath().equals("/order/bill")) { reply(x, 404, "code=404,msg=not found"); return; }
        Map<String, String> f = new HashMap<>();
        for (String kv : new String(x.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2) f.put(URLDecoder.decode(p[0], UTF_8), URLDecoder.decode(p[1], UTF_8));
        }
        String sdate = f.getOrDefault("sdate", ""), edate = f.getOrDefault("edate", "");
        if (!sdate.matches("\\d{4}-\\d{2}-\\d{2}") || !edate.matches("\\d{4}-\\d{2}-\\d{2}")) { reply(x, 200, "code=400,msg=bad sdate or edate"); return; }
        String pass = md5(sha1(cfg.getProperty("password")));
        String signStr = "edate=" + edate + "&pass=" + pass + "&rand_str=" + f.get("rand_str") + "&scr_id=" + f.get("scr_id")
                + "&sdate=" + sdate + "&timestamp=" + f.get("timestamp");
        if (!cfg.getProperty("scr_id").equals(f.get("scr_id")) || !md5(sha1(signStr)).equals(f.get("sign"))) { reply(x, 200, "code=403,msg=sign invalid"); return; }
        List<String> lines = Files.readAllLines(file("bank-bills.csv"), UTF_8), out = new ArrayList<>(List.of(lines.get(0)));
        for (String line : lines.subList(1, lines.size())) {
            String[] c = line.split(",");
            if (c.length > 14 && c[14].length() >= 10) {
                String day = c[14].substring(0, 10);
                if (day.compareTo(sdate) >= 0 && day.compareTo(edate) <= 0) out.add(line);
            }
        }
        reply(x, 200, String.join("\n", out));
    }

    static String hex(String alg, String s) throws Exception { return HexFormat.of().formatHex(MessageDigest.getInstance(alg).digest(s.getBytes(UTF_8))); }
    static String md5(String s) throws Exception { return hex("MD5", s); }
    static String sha1(String s) throws Exception { return hex("SHA-1", s); }

    static void reply(HttpExchange x, int status, String text) throws IOException {
        byte[] b = text.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
        x.close();
        System.out.println(x.getRequestMethod() + " " + x.getRequestURI().getPath() + " -> " + status + " " + text.split("\n").length + " line(s)");
    }

    // Data files sit beside this source file (found from the launch arguments); -Dstubs.dir overrides.
    static Path file(String name) {
        String dir = System.getProperty("stubs.dir", ProcessHandle.current().info().arguments()
                .flatMap(as -> Arrays.stream(as).filter(s -> s.endsWith(".java")).findFirst())
                .map(s -> Path.of(s).toAbsolutePath().getParent().toString()).orElse("stubs"));
        return Path.of(dir, name);
    }
}
