/*
 * Stand-in for the SDK backends the app talks to (they can't be reached here): the ZC channel API (under /zc/,
 * answers {"code","msg","data"}) and the SY aggregation API (under /sy/, answers {"errno","errmsg","data"}).
 * A JDK com.sun.net.httpserver on 127.0.0.1 that keeps its state in memory, seeded from seed.json beside this file,
 * and computes every answer from its input. Every ZC call must carry the SIGN header the two interceptors compute
 * (upper-case MD5 of the sorted key=value pairs of form fields or query plus APPID, NONCE, TIMESTAMP, joined by &,
 * then the game key of that APPID); a bad one is refused. Payment is billing only: an order stays unpaid until a
 * test calls markPaid. Seeded account: demo / demo123. Static methods after "test hooks" are for tests only.
 */
package com.kepan.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StubServer {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static JsonObject seed;
    private static final Map<String, JsonObject> users = new LinkedHashMap<>();   // username → user (with password)
    private static final Map<String, String> tokens = new HashMap<>();            // token → username
    private static final Map<String, String> smsCodes = new HashMap<>();          // mobile → last code issued
    private static final Map<String, JsonObject> gifts = new LinkedHashMap<>();   // id → gift (receive_count kept)
    private static final Map<String, Map<String, String>> giftCodes = new HashMap<>(); // username → gift id → code
    private static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private static final List<Map<String, String>> realNames = new ArrayList<>();
    private static final List<Map<String, String>> roleReports = new ArrayList<>();
    private static int nextId = 3000;

    /** Starts on 127.0.0.1 (port 0 = any free one) with fresh seeded state, points zc.api.url / sy.api.url at it. */
    public static synchronized int start(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        users.clear(); tokens.clear(); smsCodes.clear(); gifts.clear(); giftCodes.clear(); orders.clear();
        realNames.clear(); roleReports.clear();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "username"), u.getAsJsonObject().deepCopy());
        }
        for (JsonElement g : seed.getAsJsonArray("gifts")) {
            gifts.put(str(g.getAsJsonObject(), "id"), g.getAsJsonObject().deepCopy());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        int p = server.getAddress().getPort();
        System.setProperty("zc.api.url", "http://127.0.0.1:" + p + "/zc/");
        System.setProperty("sy.api.url", "http://127.0.0.1:" + p + "/sy/");
        return p;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer on http://127.0.0.1:" + port + "/ (ZC /zc/, SY /sy/), account demo / demo123");
    }

    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String raw = "POST".equals(ex.getRequestMethod())
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
        Map<String, String> params = parse(raw);
        String type = "application/json; charset=utf-8";
        String body;
        int status = 200;
        synchronized (StubServer.class) {
            if (path.startsWith("/sy/")) {
                JsonObject r = new JsonObject();
                try {
                    JsonObject data = sy(path.substring(4), params);
                    r.addProperty("errno", 0);
                    r.addProperty("errmsg", "ok");
                    r.add("data", data);
                } catch (Refused e) {
                    r.addProperty("errno", e.code);
                    r.addProperty("errmsg", e.getMessage());
                }
                body = r.toString();
            } else if (path.startsWith("/zc/page/")) {
                type = "text/html; charset=utf-8";
                body = page(path.substring(9), params);
            } else if (path.startsWith("/zc/")) {
                JsonObject r = new JsonObject();
                try {
                    JsonElement data = zc(ex, path.substring(4), params);
                    r.addProperty("code", 0);
                    r.addProperty("msg", "ok");
                    r.add("data", data);
                } catch (Refused e) {
                    r.addProperty("code", e.code);
                    r.addProperty("msg", e.getMessage());
                }
                body = r.toString();
            } else {
                status = 404;
                body = "not found";
            }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------- ZC API ----------------

    private static JsonElement zc(HttpExchange ex, String path, Map<String, String> p) {
        Headers h = ex.getRequestHeaders();
        String appid = h.getFirst("APPID");
        checkSign(h, appid, p);
        String token = h.getFirst("Authorization");
        switch (path) {
            case "sdk/config":
                return seed.get("config");
            case "sdk/login": {
                JsonObject u = users.get(p.get("username"));
                if (u == null || !str(u, "password").equals(p.get("password"))) {
                    throw new Refused(1002, "账号或密码错误");
                }
                String t = randomString("0123456789abcdef", 32);
                tokens.put(t, str(u, "username"));
                return userInfo(u, appid, t);
            }
            case "sdk/userinfo":
                return userInfo(user(token), appid, token);
            case "sdk/auth": {
                JsonObject u = user(token);
                String name = need(p, "realname", "姓名不能为空");
                String idcard = need(p, "idcard", "身份证号不能为空");
                if (!validIdcard(idcard)) throw new Refused(1004, "身份证号格式不正确");
                u.addProperty("realname", name);
                u.addProperty("idcard", idcard);
                u.addProperty("is_verify_realname", 1);
                return null;
            }
            case "sdk/sms": {
                String mobile = need(p, "mobile", "手机号不能为空");
                if (!mobile.matches("1\\d{10}")) throw new Refused(1005, "手机号格式不正确");
                need(p, "type", "短信类型不能为空");
                smsCodes.put(mobile, randomString("0123456789", 6));
                return null;
            }
            case "sdk/bind_mobile": {
                JsonObject u = user(token);
                String mobile = need(p, "mobile", "手机号不能为空");
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(p.get("code"))) throw new Refused(1006, "验证码错误");
                smsCodes.remove(mobile);
                u.addProperty("mobile", mobile);
                return null;
            }
            case "sdk/subaccount/switch": {
                JsonObject u = user(token);
                JsonArray accounts = u.getAsJsonArray("accounts");
                for (int i = 0; i < accounts.size(); i++) {
                    if (str(accounts.get(i).getAsJsonObject(), "id").equals(p.get("id"))) {
                        JsonArray sorted = new JsonArray(); // 当前小号排到第一位
                        sorted.add(accounts.remove(i));
                        sorted.addAll(accounts);
                        u.add("accounts", sorted);
                        return null;
                    }
                }
                throw new Refused(1007, "小号不存在");
            }
            case "sdk/subaccount/add": {
                JsonArray accounts = user(token).getAsJsonArray("accounts");
                String name = need(p, "name", "小号名称不能为空").trim();
                if (name.isEmpty()) throw new Refused(1003, "小号名称不能为空");
                if (accounts.size() >= 10) throw new Refused(1008, "单款游戏最多创建10个小号");
                JsonObject a = new JsonObject();
                a.addProperty("id", String.valueOf(nextId++));
                a.addProperty("name", name);
                accounts.add(a);
                return a;
            }
            case "sdk/signout": {
                JsonObject u = user(token);
                long duration = number(p.get("duration")).longValue();
                u.addProperty("online_duration", (u.has("online_duration") ? u.get("online_duration").getAsLong() : 0) + duration);
                tokens.remove(token);
                return null;
            }
            case "sdk/announce": {
                JsonObject a = new JsonObject();
                a.addProperty("url", base(ex) + "page/announce");
                return a;
            }
            case "sdk/active":
                user(token);
                return seed.get("activities");
            case "sdk/coupon": {
                user(token);
                JsonObject c = new JsonObject();
                c.add("unreceived", seed.get("coupons"));
                return c;
            }
            case "sdk/gift/list": {
                Map<String, String> mine = giftCodes.getOrDefault(str(user(token), "username"), new HashMap<>());
                JsonArray list = new JsonArray();
                for (JsonObject g : gifts.values()) {
                    JsonObject o = g.deepCopy();
                    String code = mine.get(str(g, "id"));
                    o.addProperty("received", code == null ? 0 : 1);
                    if (code != null) o.add("gift_code", codeBean(code));
                    list.add(o);
                }
                return list;
            }
            case "sdk/gift/obtain": {
                String username = str(user(token), "username");
                JsonObject g = gifts.get(p.get("id"));
                if (g == null) throw new Refused(1009, "礼包不存在");
                if (g.getAsJsonObject("gift_type").get("enable_app").getAsInt() != 1) {
                    throw new Refused(1010, "该礼包请在APP内领取");
                }
                Map<String, String> mine = giftCodes.computeIfAbsent(username, k -> new HashMap<>());
                if (mine.containsKey(str(g, "id"))) throw new Refused(1011, "已领取过该礼包");
                int count = g.get("receive_count").getAsInt();
                if (count >= g.get("total").getAsInt()) throw new Refused(1012, "礼包已领完");
                String code = randomString("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 10);
                mine.put(str(g, "id"), code);
                g.addProperty("receive_count", count + 1);
                return codeBean(code);
            }
            case "sdk/pay": {
                JsonObject u = user(token);
                String type = p.get("type");
                if (!"1".equals(type) && !"2".equals(type)) throw new Refused(1013, "支付方式错误");
                BigDecimal price = number(p.get("price"));
                if (price.signum() <= 0) throw new Refused(1014, "金额错误");
                Map<String, String> o = new LinkedHashMap<>();
                o.put("order_no", "ZC" + System.currentTimeMillis() + (nextId++));
                o.put("uid", str(u, "id"));
                o.put("type", type);
                o.put("price", price.toPlainString());
                o.put("goods_type", need(p, "goods_type", "商品类型不能为空"));
                o.put("extend", p.getOrDefault("extend", ""));
                o.put("status", "0");
                orders.put(o.get("order_no"), o);
                JsonObject r = new JsonObject();
                r.addProperty("order_no", o.get("order_no"));
                r.addProperty("signature", base(ex) + "page/pay?order_no=" + o.get("order_no"));
                return r;
            }
            default:
                throw new Refused(404, "接口不存在: " + path);
        }
    }

    private static void checkSign(Headers h, String appid, Map<String, String> p) {
        JsonElement key = appid == null ? null : seed.getAsJsonObject("games").get(appid);
        if (key == null) throw new Refused(401, "未知的APPID");
        TreeMap<String, String> all = new TreeMap<>(p);
        all.put("APPID", appid);
        all.put("NONCE", h.getFirst("NONCE"));
        all.put("TIMESTAMP", h.getFirst("TIMESTAMP"));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb.substring(1) + key.getAsString()).equals(h.getFirst("SIGN"))) {
            throw new Refused(401, "签名错误");
        }
    }

    private static JsonObject user(String token) {
        String username = token == null ? null : tokens.get(token);
        if (username == null) throw new Refused(1001, "登录已失效，请重新登录");
        return users.get(username);
    }

    // 用户信息 = 配置中的客服/应用字段 + 用户字段（不含密码）+ VIP 卡 + 当前游戏
    private static JsonObject userInfo(JsonObject u, String appid, String token) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
            if (e.getValue().isJsonPrimitive()) o.add(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!"password".equals(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        }
        o.add("vip_card", seed.get("vip_card"));
        JsonObject game = new JsonObject();
        game.addProperty("id", appid);
        game.add("rebate_type", seed.get("rebate_type"));
        o.add("game", game);
        o.addProperty("token", token);
        return o;
    }

    private static String page(String name, Map<String, String> p) {
        if ("announce".equals(name)) {
            JsonObject a = seed.getAsJsonObject("announce");
            return "<html><body><h3>" + str(a, "title") + "</h3><p>" + str(a, "content") + "</p></body></html>";
        }
        Map<String, String> o = orders.get(p.get("order_no"));
        if (!"pay".equals(name) || o == null) return "<html><body>not found</body></html>";
        return "<html><body><p>订单 " + o.get("order_no") + "</p><p>金额 ¥" + o.get("price") + "</p><p>"
                + ("1".equals(o.get("status")) ? "已支付" : "未支付") + "</p></body></html>";
    }

    // ---------------- SY API ----------------

    private static JsonObject sy(String path, Map<String, String> p) {
        JsonObject data = new JsonObject();
        switch (path) {
            case "idcardadd":
                need(p, "uid", "uid不能为空");
                need(p, "name", "姓名不能为空");
                if (!validIdcard(need(p, "idcard", "身份证号不能为空"))) throw new Refused(1004, "身份证号格式不正确");
                realNames.add(new HashMap<>(p));
                data.addProperty("real_name_status", "1");
                return data;
            case "report/role":
                if (!Arrays.asList("create", "login", "levelup", "pay").contains(p.get("event"))) {
                    throw new Refused(1015, "事件类型错误");
                }
                need(p, "roleId", "角色ID不能为空");
                roleReports.add(new HashMap<>(p));
                return data;
            default:
                throw new Refused(404, "接口不存在: " + path);
        }
    }

    // ---------------- helpers ----------------

    // 18 位（末位校验码）或 15 位数字
    private static boolean validIdcard(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String need(Map<String, String> p, String key, String msg) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Refused(1003, msg);
        return v;
    }

    private static BigDecimal number(String s) {
        try {
            return new BigDecimal(s);
        } catch (RuntimeException e) {
            throw new Refused(1003, "参数格式错误");
        }
    }

    private static JsonObject codeBean(String code) {
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        return c;
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/zc/";
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomString(String chars, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    // ---------------- test hooks ----------------

    /** The last SMS code issued for a mobile and not yet used, or null. */
    public static synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Marks an order paid; false when there is no such order. */
    public static synchronized boolean markPaid(String orderNo) {
        Map<String, String> o = orders.get(orderNo);
        if (o == null) return false;
        o.put("status", "1");
        return true;
    }

    /** Copies of the orders: order_no, uid, type, price, goods_type, extend, status ("0" unpaid, "1" paid). */
    public static synchronized List<Map<String, String>> orders() {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> o : orders.values()) l.add(new LinkedHashMap<>(o));
        return l;
    }

    /** The SY real-name records received (uid, name, idcard). */
    public static synchronized List<Map<String, String>> realNameRecords() {
        return new ArrayList<>(realNames);
    }

    /** The SY role analytics received (event, roleId, roleName, zoneId, ...). */
    public static synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }
}
