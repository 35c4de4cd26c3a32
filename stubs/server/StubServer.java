/*
 * stubs/server: stand-in for the app's backend (the /gasStation/api/... endpoints). A small HTTP
 * server on 127.0.0.1, run in-process by the tests and by the start command. It answers
 * {code, message, result} from the seed data beside it (seed.json) and from what requests change.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {
    /** One endpoint: the request's parameters in, the result (or, as a String, the message) out. */
    public interface Handler {
        Object handle(Map<String, String> params) throws Fail;
    }

    /** An answer with a code other than 200. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Files served at their path: the update package and what was uploaded. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each request line's target, as a server's access log keeps it. */
    public final List<String> accessLog = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    /** The data, as loaded from seed.json and changed by requests since. */
    public final JsonObject db;

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        files.put("/app-release.apk", new byte[4096]);
        AppRoutes.register(this);
        StationRoutes.register(this);
        MallRoutes.register(this);
        OrderRoutes.register(this);
        WalletRoutes.register(this);
    }

    /** Starts a server on a free port and points the app at it (jiayouzhan.server). */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        System.setProperty("jiayouzhan.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("jiayouzhan.server");
    }

    /** Registers the endpoint /gasStation/api/{path}. */
    public void route(String path, Handler handler) {
        routes.put("/gasStation/api/" + path, handler);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        accessLog.add(exchange.getRequestURI().toString());
        byte[] file = files.get(exchange.getRequestURI().getPath());
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        Handler handler = routes.get(exchange.getRequestURI().getPath());
        if (handler == null) {
            answer.put("code", 404);
            answer.put("message", "no such endpoint");
        } else {
            try {
                Object result = handler.handle(params(exchange));
                answer.put("code", 200);
                // a String answer is the message alone
                answer.put("message", result instanceof String ? result : "操作成功");
                answer.put("result", result instanceof String ? null : result);
            } catch (Fail fail) {
                answer.put("code", fail.code);
                answer.put("message", fail.getMessage());
            }
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's parameters, a form body's, and an uploaded file, kept under /uploads/ (param "file"). */
    private Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int name = text.indexOf("filename=\"") + 10;
            int start = text.indexOf("\r\n\r\n", name) + 4;
            int end = text.indexOf("\r\n--", start);
            String path = "/uploads/" + files.size() + "-" + text.substring(name, text.indexOf('"', name));
            byte[] content = new byte[end - start];
            System.arraycopy(body, start, content, 0, content.length);
            files.put(path, content);
            params.put("file", path);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- helpers for the endpoints ----

    public JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    /** The row of the table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The user whom the token names, or a 403 answer. */
    public JsonObject user(Map<String, String> params) throws Fail {
        String token = params.get("token");
        JsonObject user = token == null || token.isEmpty() ? null : find("users", "token", token);
        if (user == null) {
            throw new Fail(403, "您的登录已失效，请重新登录");
        }
        return user;
    }

    /** The rows of the table that belong to the user. */
    public JsonArray mine(String table, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : table(table)) {
            if (e.getAsJsonObject().get("userId").getAsInt() == user.get("id").getAsInt()) {
                rows.add(e);
            }
        }
        return rows;
    }

    /** A new id for the table: one more than the largest. */
    public int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** Page pageNo (from 1) of the rows, size to a page. */
    public static JsonArray page(JsonArray rows, Map<String, String> params, int size) {
        int pageNo = Integer.parseInt(params.getOrDefault("pageNo", "1"));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(rows.size(), pageNo * size); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** The rows, last first: the newest first, as they were added. */
    public static JsonArray newest(JsonArray rows) {
        JsonArray newest = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        return newest;
    }

    /** {"records": rows}. */
    public static JsonObject records(JsonArray rows) {
        JsonObject result = new JsonObject();
        result.add("records", rows);
        return result;
    }

    /** The great-circle distance in kilometres. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Money to the cent. */
    public static double r2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static double num(Map<String, String> params, String name) throws Fail {
        try {
            return Double.parseDouble(need(params, name));
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数" + name + "有误");
        }
    }

    /** The required parameter, or a 400 answer. */
    public static String need(Map<String, String> params, String name) throws Fail {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Fail(400, "缺少参数" + name);
        }
        return value;
    }
}
