/*
 * Stand-in for the app's backend, which can't be had: the shop server the app posts to at
 * Router.HOST + the paths of commons/URLs.kt. It runs on 127.0.0.1 (a free port), keeps its state
 * in memory from a small seed and answers every endpoint the presenters call in the app's own
 * envelope {code, msg, data}: code 0 ok, 401 token missing or unknown, 40031 WeChat not bound,
 * 10001 force-commit prompt, 500 any other refusal (its msg is shown).
 */
package com.obravik.maint.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/** Entry point: {@link #start()}, {@link #url()}, {@link #stop()} and the test hooks. */
public final class StubServer {

    /** A refusal: answered as {code, msg, data:null}. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request as the handlers see it. */
    static final class Call {
        JsonObject body = new JsonObject();
        byte[] raw = new byte[0];
        String contentType = "";
        JsonObject user; // the caller, when the route needs a token
    }

    interface Handler {
        JsonElement handle(Call call) throws Fail;
    }

    private static final class Route {
        final boolean needsToken;
        final Handler handler;

        Route(boolean needsToken, Handler handler) {
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    final Users users;
    final Orders orders;
    final SettleStats settleStats;
    final Uploads uploads;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        users = new Users(this);
        uploads = new Uploads(this);
        orders = new Orders(this, uploads);
        settleStats = new SettleStats(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server with a freshly seeded state. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base URL without a trailing slash, the form of Router.HOST (HOST + "/merchant/..."). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start();
        System.out.println(s.url());
        System.out.println("login: " + Users.SEED_USER_NAME + " / " + Users.SEED_PASSWORD);
    }

    // ---- test hooks ----

    /** Makes getLastVersion answer a newer version; its APK is served by this server. */
    public synchronized void setLatestVersion(int versionCode, String versionDesc, boolean forceUpdate) {
        users.setVersion(versionCode, versionDesc, forceUpdate, true);
    }

    /** The same, for a version published without its package (no download URL). */
    public synchronized void setLatestVersion(int versionCode, String versionDesc, boolean forceUpdate, boolean withPackage) {
        users.setVersion(versionCode, versionDesc, forceUpdate, withPackage);
    }

    /** The code of the last SMS sent (null when none was sent). */
    public synchronized String lastSmsCode() {
        return users.lastSmsCode();
    }

    /** A copy of an order as stored (null when unknown). */
    public synchronized JsonObject order(String id) {
        JsonObject o = orders.find(id);
        return o == null ? null : o.deepCopy();
    }

    /** The approvalStatus of an order (null when unknown). */
    public synchronized String orderStatus(String id) {
        JsonObject o = orders.find(id);
        return o == null ? null : str(o, "approvalStatus");
    }

    /** Moves an order to a status, as the approvers' side of the backend would (e.g. "4" approved). */
    public synchronized void setOrderStatus(String id, String approvalStatus) {
        orders.setStatus(id, approvalStatus);
    }

    /** Ids of all orders, newest first. */
    public synchronized List<String> orderIds() {
        return orders.ids();
    }

    // ---- plumbing ----

    void route(String path, boolean needsToken, Handler handler) {
        routes.put(path, new Route(needsToken, handler));
    }

    void fileRoute(String prefix, java.util.function.Function<String, byte[]> files) {
        http.createContext(prefix, ex -> {
            byte[] bytes = files.apply(ex.getRequestURI().getPath().substring(prefix.length()));
            if (bytes == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
            ex.close();
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        Route route = routes.get(ex.getRequestURI().getPath());
        if (route == null || !"POST".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            Call call = new Call();
            call.raw = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            call.contentType = ct == null ? "" : ct;
            if (!call.contentType.startsWith("multipart/") && call.raw.length > 0) {
                JsonElement e = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) call.body = e.getAsJsonObject();
            }
            if (route.needsToken) {
                call.user = users.byToken(ex.getRequestHeaders().getFirst("token"));
                if (call.user == null) throw new Fail(401, "登录已失效，请重新登录");
            }
            JsonElement data;
            synchronized (this) {
                data = route.handler.handle(call);
            }
            answer.addProperty("code", 0);
            answer.addProperty("msg", "success");
            answer.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
            answer.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            answer.addProperty("code", 999);
            answer.addProperty("msg", "服务器错误：" + e);
            answer.add("data", JsonNull.INSTANCE);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    // ---- helpers shared by the areas ----

    static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    static BigDecimal num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The page of a list that page (1-based) and limit select; a missing limit means all. */
    static JsonArray page(List<JsonObject> all, JsonObject body) {
        int limit = intOf(str(body, "limit"), all.size());
        int page = Math.max(1, intOf(str(body, "page"), 1));
        JsonArray out = new JsonArray();
        if (limit <= 0) return out;
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) out.add(all.get(i));
        return out;
    }

    static boolean contains(String hay, String needle) {
        return needle == null || needle.isEmpty() || (hay != null && hay.contains(needle));
    }

    /** [y, M, d, H, m] of a date text such as "2024-3-5 9:7:00" or "2024-03-05"; null when none. */
    static int[] dateParts(String text) {
        if (text == null) return null;
        String[] p = text.trim().split("[^0-9]+");
        if (p.length < 2 || p[0].isEmpty()) return null;
        int[] r = new int[5];
        for (int i = 0; i < 5 && i < p.length; i++) r[i] = intOf(p[i], 0);
        if (p.length < 3) r[2] = 1;
        return r;
    }

    /** "yyyy-MM" of a date text, or "" when it has none. */
    static String monthOf(String text) {
        int[] d = dateParts(text);
        return d == null ? "" : String.format("%04d-%02d", d[0], d[1]);
    }

    /** Sortable "yyyy-MM-dd HH:mm" of a date text, or "" when it has none. */
    static String sortKey(String text) {
        int[] d = dateParts(text);
        return d == null ? "" : String.format("%04d-%02d-%02d %02d:%02d", d[0], d[1], d[2], d[3], d[4]);
    }
}
