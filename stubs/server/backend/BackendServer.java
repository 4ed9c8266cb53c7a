/*
 * Stand-in for the app's backend: a plain JDK HttpServer that answers
 * POST <base>/<name>.do (form-encoded, UTF-8) with {"retcode","retinfo","doc"} JSON.
 * State lives in memory, seeded from a JSON file (stubs/server/data.json by default).
 * Run alone: java backend.BackendServer [port=8080] [data.json]; tests: new BackendServer(null).start(0).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

public class BackendServer {
    static final String OK = "000000", BAD_PARAM = "100001", NO_USER = "100002", BAD_PWD = "100003",
            NO_MONEY = "100004", NO_HOME = "100005", NO_METHOD = "100006", FAIL = "999999";
    static final BigDecimal VIEW_PRICE = new BigDecimal(100);

    static class Data { List<User> users = new ArrayList<User>(); }
    static class User {
        String userId, username, password, name, headUrl, star, contractNum, chatNum, lat, lng;
        BigDecimal balance = BigDecimal.ZERO, consumption = BigDecimal.ZERO;
        List<Home> reservations = new ArrayList<Home>(), sites = new ArrayList<Home>();
        List<Rec> records = new ArrayList<Rec>();
    }
    /** A reservation (name, sex, address, isView, viewCount, created) or a construction site (name, address, state, time, ownerId, tel). */
    static class Home { String homeId, name, sex, address, isView, viewCount, state, time, ownerId, tel, created; }
    static class Rec { BigDecimal num; String time, state; }
    @SuppressWarnings("serial")
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String info) { super(info); this.code = code; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final List<String> feedbacks = new ArrayList<String>();
    private final List<Map<String, String>> published = new ArrayList<Map<String, String>>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<String, Map<String, String>>();
    private HttpServer server;

    public BackendServer(String dataJsonPath) {
        String path = dataJsonPath != null ? dataJsonPath : "stubs/server/data.json";
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed data " + path, e);
        }
    }

    public BackendServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { if (server != null) server.stop(0); }

    public synchronized List<String> feedbacks() { return new ArrayList<String>(feedbacks); }

    /** What published.do kept: maps with userId, homeId, content, imageCount. */
    public synchronized List<Map<String, String>> published() {
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : published) copy.add(new LinkedHashMap<String, String>(m));
        return copy;
    }

    /** The form parameters of the last request to method, or null if none came. */
    public synchronized Map<String, String> lastRequest(String method) { return lastRequests.get(method); }

    /** The user's balance as a plain decimal string, or null for an unknown user. */
    public synchronized String balance(String userId) {
        for (User u : data.users) if (u.userId.equals(userId)) return amt(u.balance);
        return null;
    }

    /** The last position (lat, lng) that login.do got for the user, or null for an unknown user. */
    public synchronized String[] position(String userId) {
        for (User u : data.users) if (u.userId.equals(userId)) return new String[] { u.lat, u.lng };
        return null;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = new BackendServer(args.length > 1 ? args[1] : null).start(port);
        System.out.println("Backend stand-in serving at http://127.0.0.1:" + s.port() + "/ (Ctrl-C stops it)");
        Thread.currentThread().join(); // serve until killed, also under mvn exec:java
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Map<String, Object> reply;
        try {
            String path = ex.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) throw new Fail(NO_METHOD, "请使用POST请求");
            Map<String, String> p = parseForm(readAll(ex.getRequestBody()));
            synchronized (this) { lastRequests.put(method, p); reply = call(method, p); }
        } catch (Fail f) {
            reply = reply(f.code, f.getMessage(), new LinkedHashMap<String, Object>());
        } catch (RuntimeException e) {
            reply = reply(FAIL, "服务器错误：" + e, new LinkedHashMap<String, Object>());
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<String, String>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            throw new Fail(BAD_PARAM, "参数格式错误");
        }
        return p;
    }

    // ---- methods ----

    private Map<String, Object> call(String method, Map<String, String> p) {
        Map<String, Object> doc = new LinkedHashMap<String, Object>();
        String queryTime = null;
        if ("login.do".equals(method)) {
            String name = req(p, "username"), pas = req(p, "pas").toLowerCase(Locale.ROOT);
            User u = null;
            for (User c : data.users) if (c.username.equals(name) && c.password.equalsIgnoreCase(pas)) u = c;
            if (u == null) throw new Fail(BAD_PWD, "用户名或密码错误");
            if (p.containsKey("lat")) u.lat = p.get("lat");
            if (p.containsKey("lng")) u.lng = p.get("lng");
            doc.put("userId", u.userId);
            return reply(OK, "登录成功", doc);
        }
        if (!method.endsWith(".do") || !Arrays.asList("queryInfo.do", "modifyInfo.do", "reservationQuery.do",
                "viewOwner.do", "constructionSite.do", "rechargeRecord.do", "payWxMoney.do", "feedback.do",
                "published.do").contains(method)) throw new Fail(NO_METHOD, "接口不存在：" + method);
        User u = user(req(p, "userId"));
        String info = "成功";
        switch (method) {
            case "queryInfo.do": {
                int viewed = 0;
                for (Home h : u.reservations) if ("1".equals(h.isView)) viewed++;
                put(doc, "name", u.name, "headUrl", u.headUrl, "star", u.star, "frequency", String.valueOf(viewed),
                        "balance", amt(u.balance), "consumption", amt(u.consumption),
                        "reservationNum", String.valueOf(u.reservations.size()),
                        "newFrequency", String.valueOf(u.reservations.size() - viewed));
                break;
            }
            case "modifyInfo.do": {
                String old = req(p, "oldPwd"), pwd = req(p, "pwd").toLowerCase(Locale.ROOT);
                if (!pwd.matches("[0-9a-f]{32}")) throw new Fail(BAD_PARAM, "新密码格式错误");
                if (!u.password.equalsIgnoreCase(old)) throw new Fail(BAD_PWD, "原密码错误");
                u.password = pwd;
                info = "密码修改成功";
                break;
            }
            case "reservationQuery.do": {
                queryTime = queryTime(p);
                List<Home> rows = new ArrayList<Home>();
                for (Home h : u.reservations) if (h.created.compareTo(queryTime) <= 0) rows.add(h);
                Collections.sort(rows, (a, b) -> b.created.compareTo(a.created));
                List<Object> list = new ArrayList<Object>();
                for (Home h : page(rows, p))
                    list.add(put(new LinkedHashMap<String, Object>(), "homeId", h.homeId, "name", h.name, "sex", h.sex,
                            "address", h.address, "isView", h.isView, "viewCount", h.viewCount));
                put(doc, "contractNum", u.contractNum, "reservationNum", String.valueOf(u.reservations.size()),
                        "chatNum", u.chatNum, "consumption", amt(u.consumption), "balance", amt(u.balance), "homeInfo", list);
                break;
            }
            case "viewOwner.do": {
                Home h = home(u.reservations, req(p, "homeId"));
                if (!"1".equals(h.isView)) { // an owner already paid for stays open without a second charge
                    if (u.balance.compareTo(VIEW_PRICE) < 0) throw new Fail(NO_MONEY, "余额不足，请充值");
                    u.balance = u.balance.subtract(VIEW_PRICE);
                    u.consumption = u.consumption.add(VIEW_PRICE);
                    h.isView = "1";
                    h.viewCount = String.valueOf(Integer.parseInt(h.viewCount) + 1);
                }
                put(doc, "consumption", amt(u.consumption), "balance", amt(u.balance));
                break;
            }
            case "constructionSite.do": {
                List<Home> rows = new ArrayList<Home>(u.sites);
                Collections.sort(rows, (a, b) -> b.time.compareTo(a.time));
                List<Object> list = new ArrayList<Object>();
                for (Home h : rows)
                    list.add(put(new LinkedHashMap<String, Object>(), "homeId", h.homeId, "name", h.name, "address", h.address,
                            "state", h.state, "time", h.time, "ownerId", h.ownerId, "tel", h.tel));
                put(doc, "contractNum", u.contractNum, "reservationNum", String.valueOf(u.reservations.size()),
                        "chatNum", u.chatNum, "homeInfo", list);
                break;
            }
            case "rechargeRecord.do": {
                queryTime = queryTime(p);
                List<Rec> rows = new ArrayList<Rec>();
                for (Rec r : u.records) if (r.time.compareTo(queryTime) <= 0) rows.add(r);
                Collections.sort(rows, (a, b) -> b.time.compareTo(a.time));
                List<Object> list = new ArrayList<Object>();
                for (Rec r : page(rows, p))
                    list.add(put(new LinkedHashMap<String, Object>(), "num", amt(r.num), "time", r.time, "state", r.state));
                put(doc, "balance", amt(u.balance), "record", list);
                break;
            }
            case "payWxMoney.do": {
                BigDecimal money = decimal(req(p, "money"));
                Rec r = new Rec();
                r.num = money; r.time = now(); r.state = "1";
                u.records.add(r);
                u.balance = u.balance.add(money);
                doc.put("balance", amt(u.balance));
                info = "充值成功";
                break;
            }
            case "feedback.do":
                feedbacks.add(req(p, "content"));
                info = "反馈成功";
                break;
            default: { // published.do
                Home h = home(u.sites, req(p, "homeId"));
                int images = 0;
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().matches("image\\d+")) continue;
                    try {
                        if (Base64.getMimeDecoder().decode(e.getValue()).length == 0) throw new IllegalArgumentException();
                    } catch (IllegalArgumentException bad) {
                        throw new Fail(BAD_PARAM, "图片格式错误");
                    }
                    images++;
                }
                String content = p.containsKey("content") ? p.get("content") : "";
                if (content.trim().isEmpty() && images == 0) throw new Fail(BAD_PARAM, "发布内容不能为空");
                Map<String, String> kept = new LinkedHashMap<String, String>();
                put(kept, "userId", u.userId, "homeId", h.homeId, "content", content, "imageCount", String.valueOf(images));
                published.add(kept);
                info = "发布成功";
            }
        }
        Map<String, Object> r = reply(OK, info, doc);
        if (queryTime != null) r.put("queryTime", queryTime);
        return r;
    }

    // ---- helpers ----

    private static Map<String, Object> reply(String code, String info, Map<String, Object> doc) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("retcode", code);
        r.put("retinfo", info);
        r.put("doc", doc);
        return r;
    }

    @SuppressWarnings("unchecked")
    private static <M extends Map<String, ?>> M put(M m, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) ((Map<String, Object>) m).put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String req(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.trim().isEmpty()) throw new Fail(BAD_PARAM, "缺少参数：" + k);
        return v.trim();
    }

    private static int positive(Map<String, String> p, String k) {
        try {
            int n = Integer.parseInt(req(p, k));
            if (n > 0) return n;
        } catch (NumberFormatException ignored) { }
        throw new Fail(BAD_PARAM, "参数错误：" + k);
    }

    private static BigDecimal decimal(String s) {
        try {
            BigDecimal d = new BigDecimal(s);
            if (d.signum() > 0) return d;
        } catch (NumberFormatException ignored) { }
        throw new Fail(BAD_PARAM, "金额错误");
    }

    /** Page 1 starts a new snapshot (now); later pages keep the queryTime they send back. */
    private static String queryTime(Map<String, String> p) {
        String qt = p.get("queryTime");
        if (positive(p, "page") == 1 || qt == null || qt.trim().isEmpty()) return now();
        if (!qt.trim().matches("\\d{14}")) throw new Fail(BAD_PARAM, "参数错误：queryTime");
        return qt.trim();
    }

    private static <T> List<T> page(List<T> rows, Map<String, String> p) {
        int page = positive(p, "page"), num = positive(p, "num");
        long from = (long) (page - 1) * num;
        if (from >= rows.size()) return new ArrayList<T>();
        return rows.subList((int) from, (int) Math.min(rows.size(), from + num));
    }

    private User user(String id) {
        for (User u : data.users) if (u.userId.equals(id)) return u;
        throw new Fail(NO_USER, "用户不存在，请重新登录");
    }

    private static Home home(List<Home> homes, String id) {
        for (Home h : homes) if (h.homeId.equals(id)) return h;
        throw new Fail(NO_HOME, "房屋信息不存在");
    }

    private static String amt(BigDecimal b) { return b.stripTrailingZeros().toPlainString(); }

    private static String now() { return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()); }
}
