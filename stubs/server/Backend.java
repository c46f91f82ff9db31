// Stands in for the app's back-end services: the in-memory data (seeded from seed.json), the routes by service and path, and the reply shapes the app's code checks.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes: {@code on(service, path, handler)}, one small handler per path. The service is the host's first
 * label for the app's own domains, with its environment suffix dropped ("gateway", "mall", "mobileapi",
 * "shop-gateway", "m", "www", ...), so every environment of a service reaches the same handler; any other
 * host is its own service name. The path "*" answers every path of a service that has no route of its own.
 * A part adds its endpoints in its own class with a static {@code register(Backend)} and lists it in
 * {@link #AREAS}; the data its endpoints need goes into seed.json as a new table (an array of objects).
 *
 * Replies: the gateway services answer {@code {"code":10000,"success":true,"message":..,"data":..}}, the
 * legacy services (mall, mobileapi, www, f, pay) answer {@code {"Success":true,"ErrorCode":0,"ErrorMsg":..,"Data":..}} (a failure's
 * message also under "Msg");
 * {@link Req#ok} picks the shape, {@link Req#fail} (or a missing field through {@link Req#need}) gives the
 * error shape of the same service. A request no route knows is logged loudly and answered with 404.
 */
public final class Backend {
    static final List<Consumer<Backend>> AREAS = List.of(
            StartApi::register,
            PlatformApi::register,
            QiniuApi::register,
            AllinpayApi::register,
            ShangyingApi::register,
            EwApi::register,
            LogApi::register,
            MonitorApi::register,
            KeFuApi::register,
            TigerTalkApi::register,
            PayApi::register,
            CashierApi::register,
            ProductApi::register,
            AccountApi::register,
            CartApi::register,
            OrderApi::register,
            AddressApi::register,
            AmapApi::register,
            InvoiceApi::register,
            InquiryApi::register,
            EpcApi::register,
            LiveApi::register,
            CatalogApi::register,
            HomeApi::register,
            ContractApi::register);
    static final String[] OWN_DOMAINS = {"shop-main.example", "group-main.example", "group-dev.example",
            "group-test.example", "shop-legacy.example"};
    static final List<String> LEGACY = List.of("mall", "mobileapi", "www", "f", "pay");
    /** The moment the seed's times are written as of: loading moves them by as much as now is past it. */
    static final LocalDateTime SEED_NOW = LocalDateTime.of(2026, 12, 16, 12, 0);
    private static final Pattern SEED_TIME = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})(?:([ T])(\\d{2}:\\d{2}:\\d{2})(\\.\\d{3})?)?");

    /** Answers one path: a JsonElement (sent as JSON) or an {@link Answer} (any content type). */
    public interface Handler {
        Object handle(Req r) throws Fail;
    }

    /** An error answer: code and message in the service's error shape (HTTP 200, as the services do). */
    public static final class Fail extends Exception {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Answer(int status, JsonElement json) {
            this(status, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    /** Login token → the user's UserId; seeded from the users' "token" field, logins add to it. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Requests that no route knew, as "METHOD url"; tests check it stays empty. */
    public final List<String> unknown = new CopyOnWriteArrayList<>();
    public final JsonObject settings;

    public Backend(JsonObject seed) {
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new CopyOnWriteArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(shifted(row, "", now).getAsJsonObject());
            tables.put(e.getKey(), rows);
        }
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        for (JsonObject user : table("users")) {
            if (user.has("token")) sessions.put(user.get("token").getAsString(), user.get("UserId").getAsString());
        }
        for (Consumer<Backend> area : AREAS) area.accept(this);
    }

    /**
     * seed.json beside this file (the property stubserver.seed names another one), then each area's own
     * seed/*.json beside it, in name order: their tables' rows are added to the tables of the same name.
     */
    static JsonObject loadSeed() throws IOException {
        File file = new File(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        JsonObject seed = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        File[] areas = new File(file.getParentFile(), "seed").listFiles((dir, name) -> name.endsWith(".json"));
        if (areas == null) return seed;
        java.util.Arrays.sort(areas);
        for (File area : areas) {
            JsonObject more = JsonParser.parseString(Files.readString(area.toPath())).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                JsonElement have = seed.get(e.getKey());
                if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) {
                    have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                } else if (have != null && have.isJsonObject() && e.getValue().isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) have.getAsJsonObject().add(f.getKey(), f.getValue());
                } else {
                    seed.add(e.getKey(), e.getValue());
                }
            }
        }
        return seed;
    }

    /**
     * A seed value as of now instead of {@link #SEED_NOW}, changed in place: a time (yyyy-MM-dd HH:mm:ss, with T,
     * with .SSS) moves by as much as now is past SEED_NOW, a date (yyyy-MM-dd) by as many days, a card's expiry
     * (YYMM) by as many months, so each keeps its distance from now; any other value stays.
     */
    static JsonElement shifted(JsonElement e, String name, LocalDateTime now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(shifted(f.getValue(), f.getKey(), now));
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, shifted(a.get(i), name, now));
            return a;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        String s = e.getAsString();
        if (name.equals("expiry") && s.matches("\\d{4}")) {
            YearMonth expiry = YearMonth.parse("20" + s.substring(0, 2) + "-" + s.substring(2));
            return new JsonPrimitive(expiry.plusMonths(ChronoUnit.MONTHS.between(YearMonth.from(SEED_NOW), YearMonth.from(now)))
                    .format(DateTimeFormatter.ofPattern("yyMM")));
        }
        Matcher m = SEED_TIME.matcher(s);
        if (!m.matches()) return e;
        if (m.group(2) == null) return new JsonPrimitive(LocalDate.parse(s).plusDays(ChronoUnit.DAYS.between(SEED_NOW.toLocalDate(), now.toLocalDate())).toString());
        LocalDateTime time = LocalDateTime.parse(m.group(1) + "T" + m.group(3)).plus(Duration.between(SEED_NOW, now));
        return new JsonPrimitive(time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'" + m.group(2) + "'HH:mm:ss" + (m.group(4) == null ? "" : ".SSS"))));
    }

    public void on(String service, String path, Handler handler) {
        if (routes.put(service + " " + path, handler) != null) throw new IllegalStateException("route twice: " + service + " " + path);
    }

    /** The live rows of a seed table (an empty one is made for a new name); safe to iterate while others write. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>());
    }

    /** The row whose field equals value (compared as text), or null. */
    public JsonObject find(String table, String field, String value) {
        if (value == null) return null;
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && value.equals(row.get(field).getAsString())) return row;
        }
        return null;
    }

    /** Adds a row, giving it the next numeric id in field idField when it has none. */
    public JsonObject insert(String table, String idField, JsonObject row) {
        List<JsonObject> rows = table(table);
        synchronized (rows) {
            if (!row.has(idField)) {
                long max = 0;
                for (JsonObject r : rows) if (r.has(idField)) max = Math.max(max, r.get(idField).getAsLong());
                row.addProperty(idField, max + 1);
            }
            rows.add(row);
        }
        return row;
    }

    /** One page of rows (pageIndex from 1) as {"list":[..],"total":n,"pageIndex":i,"pageSize":s}. */
    public static JsonObject page(List<JsonObject> rows, int pageIndex, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (int i = from; i < Math.min(rows.size(), from + pageSize); i++) list.add(rows.get(i));
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", rows.size());
        page.addProperty("pageIndex", pageIndex);
        page.addProperty("pageSize", pageSize);
        return page;
    }

    static String service(String host) {
        String h = host.toLowerCase(Locale.ROOT);
        for (String domain : OWN_DOMAINS) {
            if (h.endsWith("." + domain)) {
                String label = h.substring(0, h.length() - domain.length() - 1);
                label = label.substring(label.lastIndexOf('.') + 1);
                return label.replaceFirst("(-?ut|test)$", "");
            }
        }
        return h;
    }

    Answer dispatch(String method, String scheme, URI url, Map<String, String> headers, byte[] body) {
        String service = service(url.getHost());
        String path = url.getRawPath().replaceAll("/{2,}", "/");
        Handler handler = routes.getOrDefault(service + " " + path, routes.get(service + " *"));
        String line = method + " " + url;
        if (handler == null) {
            unknown.add(line);
            System.err.println("stub-server: NO HANDLER for " + line + " (service " + service + ", path " + path + ")");
            JsonObject error = new JsonObject();
            error.addProperty("code", 404);
            error.addProperty("message", "stub server: no handler for " + line);
            return new Answer(404, error);
        }
        Req req = new Req(this, method, service, url, headers, body);
        Object reply;
        try {
            reply = handler.handle(req);
        } catch (Fail f) {
            reply = req.error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            System.err.println("stub-server: handler failed for " + line);
            e.printStackTrace();
            return new Answer(500, req.error(500, String.valueOf(e)));
        }
        if (reply instanceof Answer) {
            System.out.println("stub-server: " + line + " -> " + ((Answer) reply).contentType);
            return (Answer) reply;
        }
        String shown = reply.toString();
        System.out.println("stub-server: " + line + " -> " + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown));
        return new Answer(200, (JsonElement) reply);
    }

    /** One request: its service, path, parameters (query, form or JSON body) and the caller's user. */
    public static final class Req {
        public final Backend backend;
        public final String method, service, path;
        public final Map<String, String> headers;
        public final String body;
        /** The body's bytes as sent (a file upload's content). */
        public final byte[] rawBody;
        private final Map<String, String> params = new ConcurrentHashMap<>();
        private JsonObject json;

        Req(Backend backend, String method, String service, URI url, Map<String, String> headers, byte[] rawBody) {
            this.backend = backend;
            this.method = method;
            this.service = service;
            this.path = url.getRawPath();
            this.headers = headers;
            this.rawBody = rawBody;
            this.body = new String(rawBody, StandardCharsets.UTF_8);
            parseForm(url.getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                json = JsonParser.parseString(trimmed).getAsJsonObject();
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** The JSON body (empty object when the body was not JSON). */
        public JsonObject json() {
            return json != null ? json : new JsonObject();
        }

        /** A query/form parameter or a top-level JSON field, as text; null when absent or empty. */
        public String param(String name) {
            String v = params.get(name);
            if (v == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v == null || v.isEmpty() ? null : v;
        }

        public int intParam(String name, int fallback) throws Fail {
            String v = param(name);
            try {
                return v == null ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail(10001, name + " 格式错误");
            }
        }

        /** A field the endpoint cannot do without: absent gives the service's error answer. */
        public String need(String name) throws Fail {
            String v = param(name);
            if (v == null) throw new Fail(10001, "缺少参数 " + name);
            return v;
        }

        /** The logged-in user (by AuthorizationV2/Authorization token, else the first user of the qplUserId shop), or null. */
        public JsonObject user() {
            for (String header : new String[]{"authorizationv2", "authorization", "auth.token"}) {
                String token = headers.get(header);
                if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
                String userId = token == null ? null : backend.sessions.get(token);
                if (userId != null) return backend.find("users", "UserId", userId);
            }
            String uid = headers.get("qpluserid");
            return uid == null || uid.isEmpty() ? null : backend.find("users", "UID", uid);
        }

        /** The logged-in user; none gives the re-login answer (code -401) the app's request layer checks. */
        public JsonObject needUser() throws Fail {
            JsonObject user = user();
            if (user == null) throw new Fail(-401, "登录已失效，请重新登录");
            return user;
        }

        public Fail fail(String message) {
            return new Fail(10001, message);
        }

        public boolean legacy() {
            return LEGACY.contains(service);
        }

        /** Success in this service's shape, data as given (null gives JSON null). */
        public JsonObject ok(Object data) {
            JsonElement d = data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data);
            JsonObject o = new JsonObject();
            if (legacy()) {
                o.addProperty("Success", true);
                o.addProperty("ErrorCode", 0);
                o.addProperty("ErrorMsg", "");
                o.add("Data", d);
            } else {
                o.addProperty("code", 10000);
                o.addProperty("success", true);
                o.addProperty("message", "成功");
                o.add("data", d);
            }
            return o;
        }

        JsonObject error(int code, String message) {
            JsonObject o = new JsonObject();
            if (legacy()) {
                o.addProperty("Success", false);
                o.addProperty("ErrorCode", code);
                o.addProperty("ErrorMsg", message);
                // the platform layer reads a legacy service's message from Msg
                o.addProperty("Msg", message);
            } else {
                o.addProperty("code", code);
                o.addProperty("success", false);
                o.addProperty("message", message);
            }
            return o;
        }
    }
}
