// Stands in for the school's HTTP API (Api-Details.php, User/*, Student/*) and for the push service that the app's
// FcmSender posts to (push/send): a JDK HttpServer on 127.0.0.1:8089 that answers from in-memory tables seeded
// from stubs/server/seed.json (system property stub.seed), stores what is posted and deletes on delete.
package com.wellavan.imperialsc.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public static final int PORT = 8089;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    public static final Gson GSON = new Gson();

    /** One request: params from the query string and the form, multipart or JSON body; uploads by part name. */
    public static class Req {
        public final String path, method;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        public Object json;

        Req(String path, String method) { this.path = path; this.method = method; }

        public String p(String name) { return params.get(name); }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) { this.fileName = fileName; this.bytes = bytes; }
    }

    /** Thrown by a handler or helper: the request gets the status-false answer with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String message) { super(message); }
    }

    public interface Handler { Object handle(Req r); }

    public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<Req> requests = new ArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        // each area registers its routes here, one line each
        CoreRoutes.register(this);
        PeopleRoutes.register(this);
        HomeworkRoutes.register(this);
        AttendanceRoutes.register(this);
        QuestionRoutes.register(this);
        NoticeRoutes.register(this);
        MediaRoutes.register(this);
        FeesRoutes.register(this);
        TimetableRoutes.register(this);
        route("push/send", r -> {
            Map<String, Object> push = insert("pushes", "push_id", r.json instanceof Map ? castMap(r.json) : pick(r.params));
            return Map.of("success", 1, "failure", 0, "message_id", push.get("push_id"));
        });
    }

    /** path is relative to the base URL; "Api-Details.php?action=x" routes one action of that path. */
    public void route(String path, Handler handler) { routes.put(path, handler); }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        server.seed();
        server.start();
        System.out.println("stub server at " + BASE);
    }

    // ---- lifecycle ----

    public synchronized void seed() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))), UTF_8);
        Map<String, List<Object>> seed = GSON.fromJson(text, new TypeToken<Map<String, List<Object>>>() {}.getType());
        tables.clear();
        files.clear();
        requests.clear();
        seed.forEach((name, rows) -> rows.forEach(row -> table(name).add(castMap(norm(row)))));
        // the seeded files (name, text) are served at files/<name> like uploads
        for (Map<String, Object> f : table("files")) files.put((String) f.get("name"), String.valueOf(f.get("text")).getBytes(UTF_8));
    }

    public void start() throws IOException {
        // a server left by another Robolectric sandbox of this JVM gives up the port
        Object old = System.getProperties().get("stub.http");
        if (old instanceof HttpServer) ((HttpServer) old).stop(0);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.getProperties().put("stub.http", http);
    }

    public void stop() {
        if (http != null) http.stop(0);
        System.getProperties().remove("stub.http");
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = parse(ex);
            synchronized (this) {
                requests.add(r);
                Handler h = routes.get(r.path + "?action=" + r.p("action"));
                if (h == null) h = routes.get(r.path);
                if (r.path.startsWith("img/")) {
                    out = png(r.path);
                    type = "image/png";
                } else if (r.path.startsWith("files/") && files.containsKey(r.path.substring(6))) {
                    out = files.get(r.path.substring(6));
                    type = "application/octet-stream";
                } else if (h == null) {
                    code = 404;
                    out = ("no route " + r.path).getBytes(UTF_8);
                } else {
                    Object answer;
                    try {
                        answer = h.handle(r);
                    } catch (Fail f) {
                        answer = fail(f.getMessage());
                    }
                    // a String answer is a web page (a receipt's print page), anything else the JSON answer
                    if (answer instanceof String) type = "text/html; charset=utf-8";
                    out = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    // ---- request parsing ----

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestURI().getPath().replaceFirst("^/+", ""), ex.getRequestMethod());
        form(r.params, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(r, body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.contains("json")) {
            r.json = norm(GSON.fromJson(new String(body, UTF_8), Object.class));
            if (r.json instanceof Map) castMap(r.json).forEach((k, v) -> {
                if (v instanceof String) r.params.put(k, (String) v);
            });
        } else {
            form(r.params, new String(body, UTF_8));
        }
        return r;
    }

    private static void form(Map<String, String> into, String text) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int cut = part.indexOf("\r\n\r\n");
            if (cut < 0) continue;
            String head = part.substring(0, cut), data = part.substring(cut + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName == null) r.params.put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
            else r.files.put(name, new Upload(fileName, data.getBytes(ISO_8859_1)));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** Seed and JSON values: whole numbers become strings ("3"), "TODAY" / "TODAY-2d" / "TODAY-12y" become dates. */
    private static Object norm(Object v) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            castMap(v).forEach((k, x) -> m.put(k, norm(x)));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) v) l.add(norm(x));
            return l;
        }
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        Matcher m = Pattern.compile("TODAY(?:([+-]\\d+)([dmy]))?").matcher(String.valueOf(v));
        if (!m.matches()) return v;
        LocalDate day = LocalDate.now();
        if (m.group(1) != null) {
            long n = Long.parseLong(m.group(1));
            day = m.group(2).equals("d") ? day.plusDays(n) : m.group(2).equals("m") ? day.plusMonths(n) : day.plusYears(n);
        }
        return day.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) { return (Map<String, Object>) o; }

    /** A small solid PNG whose colour follows the path, for the photo URLs of the seed. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 255) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    // ---- helpers for the routes ----

    public static Map<String, Object> ok(Object response) { return ok("Success", response); }

    public static Map<String, Object> ok(String message, Object response) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", true);
        m.put("Message", message);
        m.put("Response", response);
        return m;
    }

    public static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", false);
        m.put("Message", message);
        return m;
    }

    /** Ends the request with status false unless college_code names a seeded college. */
    public void college(Req r) {
        String code = r.p("college_code");
        if (code == null || code.isEmpty() || row("colleges", "college_code", code) == null)
            throw new Fail("Invalid college code");
    }

    /** The signed-in user whose token the request carries; a wrong token ends the request with "Invalid token". */
    public Map<String, Object> user(Req r) {
        college(r);
        String token = r.p("token");
        Map<String, Object> u = token == null || token.isEmpty() ? null : row("users", "token", token);
        if (u == null) throw new Fail("Invalid token");
        return u;
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows whose fields equal the values (field, value, field, value…); a null or empty value filters nothing. */
    public synchronized List<Map<String, Object>> rows(String table, String... fieldValues) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) if (matches(row, fieldValues)) out.add(row);
        return out;
    }

    public synchronized Map<String, Object> row(String table, String... fieldValues) {
        List<Map<String, Object>> found = rows(table, fieldValues);
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean matches(Map<String, Object> row, String[] fieldValues) {
        for (int i = 0; i + 1 < fieldValues.length; i += 2) {
            String want = fieldValues[i + 1];
            if (want != null && !want.isEmpty() && !want.equals(String.valueOf(row.get(fieldValues[i])))) return false;
        }
        return true;
    }

    /** Adds the row; when idField is given and the row lacks it, the id is the highest numeric id + 1. */
    public synchronized Map<String, Object> insert(String table, String idField, Map<String, Object> row) {
        if (idField != null && row.get(idField) == null) {
            long max = 0;
            for (Map<String, Object> r : table(table)) {
                try {
                    max = Math.max(max, Long.parseLong(String.valueOf(r.get(idField))));
                } catch (NumberFormatException ignored) {
                }
            }
            row.put(idField, String.valueOf(max + 1));
        }
        table(table).add(row);
        return row;
    }

    /** Deletes the rows matching (field, value…); with no non-empty value given it deletes nothing. */
    public synchronized int delete(String table, String... fieldValues) {
        boolean any = false;
        for (int i = 1; i < fieldValues.length; i += 2) any |= fieldValues[i] != null && !fieldValues[i].isEmpty();
        if (!any) return 0;
        int before = table(table).size();
        table(table).removeIf(r -> matches(r, fieldValues));
        return before - table(table).size();
    }

    /** Copies keys from a row or params: "key" keeps the name, "to=from" renames; no keys copies everything. */
    public static Map<String, Object> pick(Map<String, ?> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (keys.length == 0) m.putAll(from);
        for (String k : keys) {
            String[] to = k.split("=", 2);
            m.put(to[0], from.get(to[to.length - 1]));
        }
        return m;
    }

    /** Keeps an upload under a new name and gives its URL (served at files/…). */
    public String store(Upload upload) {
        String name = (files.size() + 1) + "-" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, upload.bytes);
        return BASE + "files/" + name;
    }
}
