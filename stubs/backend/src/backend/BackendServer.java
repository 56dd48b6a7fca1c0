/*
 * Stands in for the app's backend, which can't be had: a small in-memory server (JDK HttpServer,
 * fastjson) that answers every path of CommonApi under the base paths CommonService uses and serves
 * the files it hands out (uploads, Excel sheets, web pages, banner images, the app download); under
 * /sns/ it also stands in for WeChat's sign-in server (Wechat).
 * State lives in memory and is fresh per start; seed data comes from /seed/*.json on the class path.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {

    /** One endpoint: reads the request and answers a response. */
    interface Api {
        Res call(Req r) throws Exception;
    }

    /** The response body {"code":1|0,"msg":"…","data":…}. */
    static final class Res {
        final int code;
        final String msg;
        final Object data;

        Res(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    static Res ok(Object data) {
        return new Res(1, "操作成功", data);
    }

    static Res ok(String msg, Object data) {
        return new Res(1, msg, data);
    }

    static Res fail(String msg) {
        return new Res(0, msg, null);
    }

    // must come before the areas, which register their routes when built
    private final Map<String, Api> routes = new HashMap<>();
    // slow calls (uploads, recognition) that touch no shared state run outside the lock
    private final Set<String> unlocked = new HashSet<>();
    private final AtomicInteger ids = new AtomicInteger();
    final File dir;
    final Accounts accounts;
    final Tasks tasks;
    final Content content;
    final Ocr ocr;
    final Wechat wechat;
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer() throws IOException {
        dir = Files.createTempDirectory("backend-stand-in").toFile();
        new File(dir, "uploads").mkdirs();
        new File(dir, "excel").mkdirs();
        accounts = new Accounts(this);
        tasks = new Tasks(this);
        content = new Content(this);
        ocr = new Ocr(this);
        wechat = new Wechat(this);
    }

    /** Starts a fresh server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        System.out.println("backend stand-in listening on " + s.url());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        delete(dir);
    }

    /** The last SMS code sent to this mobile (any event), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return accounts.lastCode.get(mobile);
    }

    /** Makes the user with this mobile VIP until the given time (yyyy-MM-dd or yyyy-MM-dd HH:mm:ss). */
    public synchronized void makeVip(String mobile, String until) {
        Accounts.User u = accounts.byMobile(mobile);
        if (u == null) {
            throw new IllegalArgumentException("no user " + mobile);
        }
        u.vipUntil = until;
    }

    /** The version setting checkVersion compares with; downloadPath is served under url(). */
    public synchronized void setVersion(int androidVersion, String downloadPath, String name) {
        content.version.put("android_version", androidVersion);
        content.version.put("android_download_url", downloadPath);
        content.version.put("name", name);
    }

    /** Marks an order made by orderPay as paid, so payHistory lists it (the user does not become VIP). */
    public synchronized void payOrder(String orderId) {
        accounts.pay(orderId);
    }

    public synchronized int pieceCount(String mobile) {
        Accounts.User u = accounts.byMobile(mobile);
        return u == null ? 0 : u.pieces.size();
    }

    public synchronized int offerCount(String mobile) {
        Accounts.User u = accounts.byMobile(mobile);
        return u == null ? 0 : u.offers.size();
    }

    public synchronized int bannerReads(String bannerId) {
        Integer n = content.bannerReads.get(bannerId);
        return n == null ? 0 : n;
    }

    // ---- routing

    void on(String base, String name, Api api) {
        routes.put("/api/" + base + name, api);
    }

    /** A path of WeChat's sign-in server, whose answers are its fields alone. */
    void onSns(String name, Api api) {
        routes.put("/sns/" + name, api);
    }

    void onUnlocked(String base, String name, Api api) {
        on(base, name, api);
        unlocked.add("/api/" + base + name);
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Api api = routes.get(path);
            if (api == null) {
                serveFile(ex, path);
                return;
            }
            Res res;
            try {
                Req r = new Req(this, ex);
                if (unlocked.contains(path)) {
                    res = api.call(r);
                } else {
                    synchronized (this) {
                        res = api.call(r);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = fail("服务器错误：" + e);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", res.code);
            body.put("msg", res.msg);
            body.put("data", res.data);
            Object answer = path.startsWith("/sns/") ? res.data : body;
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        synchronized (this) {
            if (path.equals("/uploads/" + name) || path.equals("/excel/" + name)) {
                File f = new File(dir, path.substring(1));
                bytes = name.isEmpty() || !f.isFile() ? null : Files.readAllBytes(f.toPath());
            } else if (path.startsWith("/web/")) {
                bytes = content.page(path);
            } else if (path.equals("/img/" + name) && name.endsWith(".png")) {
                bytes = content.image(name);
            } else if (path.equals(content.version.getString("android_download_url"))) {
                bytes = content.apk();
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png"
                : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("html") ? "text/html; charset=utf-8"
                : ext.equals("xlsx") ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the request

    /** Parameters from the query string and the body (JSON, form or multipart), and the token. */
    static final class Req {
        final BackendServer s;
        final JSONObject p = new JSONObject();
        final String token;
        byte[] file;
        String fileName;

        Req(BackendServer s, HttpExchange ex) throws IOException {
            this.s = s;
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    p.putAll(JSON.parseObject(text));
                } else {
                    form(text);
                }
            }
            String header = ex.getRequestHeaders().getFirst("token");
            token = header != null && !header.isEmpty() ? header : p.getString("token");
        }

        private void form(String query) throws UnsupportedEncodingException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }

        // parts are found in the body read as ISO-8859-1, which keeps one char per byte
        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.endsWith("\r\n")) {
                    continue;
                }
                String headers = part.substring(0, head);
                byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String name = attr(headers, "name");
                String fileName = attr(headers, "filename");
                if (fileName != null && "file".equals(name)) {
                    file = data;
                    this.fileName = fileName;
                } else if (name != null) {
                    p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        /** The value trimmed, "" when absent. */
        String str(String key) {
            String v = p.getString(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                Integer v = p.getInteger(key);
                return v == null ? def : v;
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The user the token names, or null. */
        Accounts.User user() {
            return s.accounts.byToken(token);
        }
    }

    // ---- helpers shared by the areas

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A full URL for a path of this server; other values unchanged. */
    String abs(String path) {
        return path != null && path.startsWith("/") ? url() + path : path;
    }

    static <T> List<T> page(List<T> list, int page, int rows) {
        rows = rows <= 0 ? 10 : rows;
        int from = (Math.max(page, 1) - 1) * rows;
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    static boolean contains(String text, String keyword) {
        return keyword == null || keyword.isEmpty() || text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    /** A recognised number as digits and at most one dot: units, separators and further dots dropped. */
    static String number(String s) {
        StringBuilder b = new StringBuilder();
        boolean dot = false;
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c >= '0' && c <= '9') {
                b.append(c);
            } else if (c == '.' && !dot) {
                dot = true;
                b.append(c);
            }
        }
        String n = b.toString();
        if (n.endsWith(".")) {
            n = n.substring(0, n.length() - 1);
        }
        return n.startsWith(".") && n.length() > 1 ? "0" + n : n;
    }

    /** The number in s, or null. */
    static BigDecimal decimal(String s) {
        String n = number(s);
        return n.isEmpty() ? null : new BigDecimal(n);
    }

    static JSONObject seed(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed/" + name + ".json")) {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static List<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            delete(c);
        }
        f.delete();
    }
}
