/*
 * Stand-in for the app's REST backend (the API behind ApiService), which cannot be reached here:
 * a small HTTP server on 127.0.0.1 that keeps each user's records in memory. It serves the 16
 * endpoints ApiService declares: user, history, readings, meals (doses), blood pressure, food
 * sources, settings with tips, the help menu, groups and push tokens. A request needs a bearer
 * token: the unsigned JWT that the sign-in stand-in issues, whose "sub" names the user; without
 * one, or with an expired one, the answer is 401.
 *
 * Run: java backend.BackendServer [port]   (the README's command; port 8080 when none is given)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern RECORD = Pattern.compile("/v1/(reading|dose|blood_pressure)(?:/(\\d+))?");

    private final HttpServer server;
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<Map<String, Object>> groups = new ArrayList<>();
    private final List<Map<String, Object>> sources = new ArrayList<>();
    /** Every reading, dose and measure, each with its "kind". */
    private final List<Map<String, Object>> records = new ArrayList<>();
    private final List<Map<String, Object>> pushTokens = new ArrayList<>();
    private long nextId = 1000;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        reset();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.start();
        System.out.println("stand-in backend listening on " + backend.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** The base URL to give the app (its uricacid.api.url setting). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Back to the starting data: three users, one group, the food catalogue and a few records of yesterday. */
    public synchronized void reset() {
        users.clear();
        groups.clear();
        sources.clear();
        records.clear();
        pushTokens.clear();
        nextId = 1000;
        users.add(user(1, "Ann", "Lee", true));
        users.add(user(2, "Bob", "Stone", false));
        users.add(user(3, "Cy", "Park", false));
        Map<String, Object> family = new LinkedHashMap<>();
        family.put("id", 1L);
        family.put("name", "Family");
        family.put("owner", 1L);
        family.put("members", Arrays.asList(2L, 3L));
        groups.add(family);
        sources.add(source(1, "Oat flakes", "Mill Farm", 40, "g"));
        sources.add(source(2, "Sardines", "Blue Sea", 100, "g"));
        sources.add(source(3, "Lentil soup", "Home Pot", 250, "ml"));
        sources.add(source(4, "Cherry juice", "Orchard", 200, "ml"));
        sources.add(source(5, "Beef steak", "Meadow", 150, "g"));
        Date yesterday = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
        seed(1, "reading", yesterday, "concentration", 325, "mode", "manual", "family", "uric_acid");
        seed(1, "dose", yesterday, "quantity", 1.5, "source", find(sources, 2));
        seed(2, "blood_pressure", yesterday, "systolic", 128, "diastolic", 84, "pulse", 0);
    }

    private void seed(long user, String kind, Date recorded, Object... fields) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", nextId++);
        record.put("kind", kind);
        record.put("user_id", user);
        record.put("recorded", utc(recorded));
        record.put("updated", utc(recorded));
        record.put("archived", false);
        for (int i = 0; i < fields.length; i += 2) record.put((String) fields[i], fields[i + 1]);
        records.add(record);
    }

    /** Everything stored for a user, for those who check what arrived. */
    public synchronized List<Map<String, Object>> records(long userId) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : records) if (((Number) r.get("user_id")).longValue() == userId) mine.add(new LinkedHashMap<>(r));
        return mine;
    }

    public synchronized List<Map<String, Object>> pushTokens() {
        return new ArrayList<>(pushTokens);
    }

    private static Map<String, Object> user(long id, String first, String last, boolean owner) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("first_name", first);
        u.put("last_name", last);
        u.put("username", first.toLowerCase(Locale.ROOT));
        u.put("profile_url", null);
        u.put("email", first.toLowerCase(Locale.ROOT) + "@example.com");
        u.put("group_owner", owner);
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("address_line_one", id + " Main Street");
        address.put("address_line_two", null);
        address.put("city", "Springfield");
        address.put("state", "CA");
        address.put("zip", "9000" + id);
        u.put("address", address);
        return u;
    }

    private static Map<String, Object> source(long id, String product, String brand, double serving, String unit) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", id);
        s.put("info_url", null);
        s.put("store_url", null);
        s.put("store_name", null);
        s.put("image_url", null);
        s.put("product", product);
        s.put("serving_size", serving);
        s.put("description", product + " by " + brand);
        Map<String, Object> units = new LinkedHashMap<>();
        units.put("id", unit.equals("g") ? 1L : 2L);
        units.put("abbrev", unit);
        units.put("full", unit.equals("g") ? "grams" : "millilitres");
        s.put("units", units);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", id);
        b.put("name", brand);
        s.put("brand", b);
        return s;
    }

    // ---- requests

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Long user = bearerUser(exchange);
            if (user == null) {
                send(exchange, 401, error("unauthorized", "A valid bearer token is required"));
                return;
            }
            Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            Object answer;
            synchronized (this) {
                answer = route(exchange, method, path, query, user);
            }
            if (answer instanceof Integer) {
                send(exchange, (Integer) answer, null);
            } else {
                send(exchange, method.equals("POST") ? 201 : 200, answer);
            }
        } catch (HttpError e) {
            send(exchange, e.status, error("error", e.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 400, error("bad_request", String.valueOf(e.getMessage())));
        }
    }

    private Object route(HttpExchange exchange, String method, String path, Map<String, List<String>> query, long user)
            throws IOException {
        if (method.equals("GET")) {
            switch (path) {
                case "/v1/user":
                    return find(users, user);
                case "/v1/history":
                    return history(query, user);
                case "/v1/source":
                    return sources(user);
                case "/v1/help":
                    return helpMenu();
                case "/v1/group":
                    return ownedGroups(user);
                case "/v1/settings":
                    return settings();
                default:
                    throw new HttpError(404, "No such resource " + path);
            }
        }
        if (method.equals("POST") && path.equals("/v1/token")) {
            Map<String, String> form = parseForm(new String(body(exchange), StandardCharsets.UTF_8));
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("id", nextId++);
            token.put("address", form.get("address"));
            token.put("type", form.get("type"));
            token.put("family", form.get("family"));
            token.put("user_id", user);
            pushTokens.removeIf(t -> t.get("address").equals(form.get("address")));
            pushTokens.add(token);
            return token;
        }
        Matcher m = RECORD.matcher(path);
        if (!m.matches()) throw new HttpError(404, "No such resource " + path);
        String kind = m.group(1);
        if (method.equals("POST") && m.group(2) == null) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("id", nextId++);
            record.put("kind", kind);
            fill(record, parseMultipart(exchange), user);
            records.add(record);
            return present(record);
        }
        if (m.group(2) == null) throw new HttpError(405, method + " needs a record id");
        Map<String, Object> record = findRecord(kind, Long.parseLong(m.group(2)), user);
        if (method.equals("PUT")) {
            fill(record, parseMultipart(exchange), user);
            return present(record);
        }
        if (method.equals("DELETE")) {
            record.put("archived", true);
            record.put("updated", now());
            return 204;
        }
        throw new HttpError(405, method + " is not allowed here");
    }

    /** Sets a record's fields from a posted form; ids and times are the server's. */
    private void fill(Map<String, Object> record, Map<String, String> form, long user) {
        long owner = form.containsKey("user_id") ? Long.parseLong(form.get("user_id")) : user;
        if (owner <= 0) owner = user;
        checkMayWrite(user, owner);
        record.put("user_id", owner);
        record.put("recorded", utc(parseOffset(form.get("recorded"))));
        record.put("updated", now());
        record.put("archived", Boolean.parseBoolean(form.getOrDefault("archived", "false")));
        switch ((String) record.get("kind")) {
            case "reading":
                record.put("family", form.getOrDefault("family", "uric_acid"));
                record.put("mode", form.get("mode"));
                record.put("concentration", Integer.parseInt(form.get("concentration")));
                record.put("status", form.get("status"));
                record.put("level", form.get("level"));
                record.put("picture_bytes", form.get("picture"));
                break;
            case "dose":
                record.put("quantity", Double.parseDouble(form.get("quantity")));
                record.put("source", find(sources, Long.parseLong(form.get("source_id"))));
                break;
            default:
                record.put("systolic", Integer.parseInt(form.get("systolic")));
                record.put("diastolic", Integer.parseInt(form.get("diastolic")));
                record.put("pulse", Integer.parseInt(form.getOrDefault("pulse", "0")));
        }
    }

    /** A record as the API answers it: without the server's own bookkeeping. */
    private static Map<String, Object> present(Map<String, Object> record) {
        Map<String, Object> out = new LinkedHashMap<>(record);
        out.remove("kind");
        out.remove("status");
        out.remove("level");
        out.remove("picture_bytes");
        return out;
    }

    private Map<String, Object> history(Map<String, List<String>> query, long user) {
        long whose = query.containsKey("user_id") ? Long.parseLong(query.get("user_id").get(0)) : user;
        if (whose <= 0) whose = user;
        checkMayWrite(user, whose);
        boolean archived = query.containsKey("archived") && Boolean.parseBoolean(query.get("archived").get(0));
        List<String> types = query.getOrDefault("type", Arrays.asList("readings", "doses", "measures"));
        Date after = query.containsKey("after") ? parseOffset(query.get("after").get(0)) : null;
        Map<String, List<Object>> lists = new LinkedHashMap<>();
        lists.put("readings", new ArrayList<>());
        lists.put("doses", new ArrayList<>());
        lists.put("measures", new ArrayList<>());
        int total = 0;
        for (Map<String, Object> r : records) {
            if (((Number) r.get("user_id")).longValue() != whose) continue;
            if (!archived && Boolean.TRUE.equals(r.get("archived"))) continue;
            if (after != null && !parseUtc((String) r.get("recorded")).after(after)) continue;
            String list = r.get("kind").equals("reading") ? "readings" : r.get("kind").equals("dose") ? "doses" : "measures";
            if (!types.contains(list)) continue;
            lists.get(list).add(present(r));
            total++;
        }
        Map<String, Object> answer = new LinkedHashMap<>(lists);
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("total", total);
        meta.put("page", 1);
        meta.put("pages", 1);
        meta.put("size", total);
        answer.put("meta", meta);
        return answer;
    }

    /** The whole catalogue, and the user's latest three, newest first. */
    private Map<String, Object> sources(long user) {
        List<Object> recent = new ArrayList<>();
        List<Long> seen = new ArrayList<>();
        List<Map<String, Object>> doses = new ArrayList<>();
        for (Map<String, Object> r : records) {
            if (r.get("kind").equals("dose") && ((Number) r.get("user_id")).longValue() == user) doses.add(r);
        }
        doses.sort((a, b) -> ((String) b.get("recorded")).compareTo((String) a.get("recorded")));
        for (Map<String, Object> d : doses) {
            @SuppressWarnings("unchecked")
            Map<String, Object> s = (Map<String, Object>) d.get("source");
            Long id = ((Number) s.get("id")).longValue();
            if (recent.size() < 3 && !seen.contains(id)) {
                seen.add(id);
                recent.add(s);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sources", sources);
        answer.put("recent", recent);
        return answer;
    }

    private Map<String, Object> ownedGroups(long user) {
        List<Object> owned = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            if (((Number) g.get("owner")).longValue() != user) continue;
            List<Object> members = new ArrayList<>();
            for (Object id : (List<?>) g.get("members")) members.add(find(users, ((Number) id).longValue()));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", g.get("id"));
            out.put("name", g.get("name"));
            out.put("members", members);
            owned.add(out);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("groups_owned", owned);
        return answer;
    }

    private static Map<String, Object> helpMenu() {
        Map<String, Object> help = new LinkedHashMap<>();
        help.put("name", "Help");
        help.put("items", Arrays.asList(item("Reading a strip", "http://127.0.0.1/help/strip"),
                item("Order test strips", "uricacid/resupply")));
        Map<String, Object> devices = new LinkedHashMap<>();
        devices.put("name", "My Devices");
        devices.put("items", Arrays.asList(item("Strip reader", "http://127.0.0.1/help/devices")));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("menu", Arrays.asList(help, devices));
        return answer;
    }

    private static Map<String, Object> item(String name, String url) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("auth", "bearer");
        i.put("name", name);
        i.put("url", url);
        return i;
    }

    private static Map<String, Object> settings() {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("exposure_mode", "continuous_auto");
        s.put("minimum_scan_time", 2);
        s.put("sample_size", 3);
        s.put("threshold", 10);
        s.put("white_balance_mode", "continuous_auto");
        s.put("zoom_factor", 1.25);
        s.put("torch_mode", "off");
        s.put("torch_level", 0);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("settings", s);
        answer.put("tips", Arrays.asList(tip(1, 50, 249, "Keep it up", "Your level is low: stay hydrated."),
                tip(2, 250, 399, "On target", "Your level is on target."),
                tip(3, 400, 800, "Too high", "Your level is high: limit purine-rich food and drink water.")));
        return answer;
    }

    private static Map<String, Object> tip(long id, int low, int high, String title, String text) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("low", low);
        t.put("high", high);
        t.put("family", "uric_acid");
        t.put("text", text);
        t.put("title", title);
        return t;
    }

    // ---- helpers

    private void checkMayWrite(long user, long owner) {
        if (owner == user) return;
        for (Map<String, Object> g : groups) {
            if (((Number) g.get("owner")).longValue() == user && ((List<?>) g.get("members")).contains(owner)) return;
        }
        throw new HttpError(403, "User " + user + " may not use the records of user " + owner);
    }

    private Map<String, Object> findRecord(String kind, long id, long user) {
        for (Map<String, Object> r : records) {
            if (r.get("kind").equals(kind) && ((Number) r.get("id")).longValue() == id) {
                checkMayWrite(user, ((Number) r.get("user_id")).longValue());
                return r;
            }
        }
        throw new HttpError(404, "No " + kind + " " + id);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, long id) {
        for (Map<String, Object> m : list) if (((Number) m.get("id")).longValue() == id) return m;
        throw new HttpError(404, "No such id " + id);
    }

    /** The user a bearer token names, or null when it names none or has expired. */
    private static Long bearerUser(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return null;
        String[] parts = header.substring(7).trim().split("\\.");
        if (parts.length < 2) return null;
        try {
            JsonObject claims = GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
            if (claims.has("exp") && claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) return null;
            return Long.parseLong(claims.get("sub").getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String now() {
        return utc(new Date());
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static Date parseUtc(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time " + text);
        }
    }

    private static Date parseOffset(String text) {
        if (text == null) throw new IllegalArgumentException("recorded is required");
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time " + text);
        }
    }

    private static Map<String, Object> error(String code, String description) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("error", code);
        e.put("error_description", description);
        return e;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (status != 204) out.write(bytes);
        }
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            query.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
        }
        return query;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        parseQuery(raw).forEach((k, v) -> form.put(k, v.get(0)));
        return form;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** The fields of a multipart/form-data body; a file part gives its size in bytes. */
    private static Map<String, String> parseMultipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (b == null || !b.find()) throw new HttpError(415, "multipart/form-data is required");
        String body = new String(body(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> form = new LinkedHashMap<>();
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            form.put(name.group(1), headers.contains("filename=")
                    ? String.valueOf(value.length())
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
