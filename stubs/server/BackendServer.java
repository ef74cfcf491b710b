// Stand-in for the app's backend, the video host and the test screens' sample host: serves the
// addresses AppUrl names, seeded from data.json beside this file, keeping registered users, edited
// profiles and enrolments in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    /** Folder of data.json and media/ (system property "backend.dir"). */
    static final File DIR = new File(System.getProperty("backend.dir", "stubs/server"));

    /** The seed data; tests may change it (e.g. settings flags, a live event's status). */
    public final JsonObject data;
    private final JsonArray users;
    private final Set<String> enrolments = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Random random = new Random();

    private BackendServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        users = data.getAsJsonArray("users");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on the port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address to set as the app's "backend.url". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at " + server.getUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, Object> p = params(ex);
                JsonObject answer;
                synchronized (this) {
                    answer = api(path.substring(5), p, ex);
                }
                if (answer == null) {
                    sendJson(ex, 404, message("0", "Not found."));
                } else {
                    sendJson(ex, 200, answer);
                }
            } else if (path.matches("/vimeo/video/[^/]+/config")) {
                JsonElement config = data.getAsJsonObject("vimeo").get(path.split("/")[3]);
                sendJson(ex, config == null ? 404 : 200, config == null ? message("0", "Video not found.") : config);
            } else if (path.matches("/vimeo/[^/]+")) {
                // A hosted video's page address plays its first progressive file.
                JsonElement config = data.getAsJsonObject("vimeo").get(path.substring(7));
                JsonObject files = config == null ? null : config.getAsJsonObject().getAsJsonObject("request").getAsJsonObject("files");
                if (files == null || !files.has("progressive")) {
                    sendJson(ex, 404, message("0", "Video not found."));
                } else {
                    String url = files.getAsJsonArray("progressive").get(0).getAsJsonObject().get("url").getAsString();
                    sendFile(ex, new File(DIR, url.replace("{base}", "")));
                }
            } else if ((path.startsWith("/media/") || path.startsWith("/samples/")) && !path.contains("..")) {
                // "?delay=ms" holds the answer back like a slow network, so a download can be
                // paused or cancelled while it runs. samples/ stands in for the test screens'
                // distant sample host: its answers always come a second late.
                String query = ex.getRequestURI().getQuery();
                if (query != null && query.matches("delay=\\d{1,5}")) {
                    Thread.sleep(Long.parseLong(query.substring(6)));
                } else if (path.startsWith("/samples/")) {
                    Thread.sleep(1000);
                }
                sendFile(ex, new File(DIR, path.substring(1)));
            } else if (path.startsWith("/uploads/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = uploads.get(path.substring(9));
                }
                send(ex, bytes == null ? 404 : 200, "image/jpeg", bytes == null ? new byte[0] : bytes);
            } else {
                sendJson(ex, 404, message("0", "Not found."));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, message("0", "Server error."));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String name, Map<String, Object> p, HttpExchange ex) {
        switch (name) {
            case "register":
                return register(p);
            case "update-profile":
                return updateProfile(p, ex);
            case "home":
                return home(p);
            case "enroll-live-test":
                return enroll(p);
            case "syllabus":
                return user(p, ex) == null ? message("0", "User not found.") : ok("Syllabus list.", data.get("syllabus"));
            case "topic-content":
                return topicContent(p);
            case "live-sessions":
                return ok("Live sessions.", data.get("live_sessions"));
            case "ebooks":
                return ok("E-book list.", data.get("ebooks"));
            case "states":
                return ok("States.", data.get("states"));
            case "cities":
                JsonArray cities = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("cities")) {
                    if (str(p, "state_id").isEmpty() || str(c.getAsJsonObject(), "state_id").equals(str(p, "state_id"))) {
                        cities.add(c);
                    }
                }
                return ok("Cities.", cities);
            default:
                return null;
        }
    }

    private JsonObject register(Map<String, Object> p) {
        for (String key : new String[]{"name", "email", "mobile", "password", "state_id", "city_id"}) {
            if (str(p, key).isEmpty()) {
                return message("0", "The " + key + " field is required.");
            }
        }
        JsonObject error = new JsonObject();
        for (JsonElement u : users) {
            if (str(u.getAsJsonObject(), "email").equalsIgnoreCase(str(p, "email"))) {
                error.add("email", array("The email has already been taken."));
            }
            if (str(u.getAsJsonObject(), "mobile").equals(str(p, "mobile"))) {
                error.add("mobile", array("The mobile has already been taken."));
            }
        }
        if (error.size() > 0) {
            JsonObject answer = message("0", "The given data was invalid.");
            answer.add("error", error);
            return answer;
        }
        if (find("states", str(p, "state_id")) == null || find("cities", str(p, "city_id")) == null) {
            return message("0", "Invalid state or city.");
        }
        int id = 0;
        for (JsonElement u : users) {
            id = Math.max(id, Integer.parseInt(str(u.getAsJsonObject(), "id")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id + 1));
        for (String key : new String[]{"name", "email", "mobile", "password", "state_id", "city_id", "referral_code"}) {
            user.addProperty(key, str(p, key));
        }
        user.addProperty("image", "{base}media/cover.png");
        user.addProperty("otp", String.valueOf(100000 + random.nextInt(900000)));
        users.add(user);
        return ok("Registered successfully. An OTP has been sent to your mobile.", loginData(user));
    }

    private JsonObject updateProfile(Map<String, Object> p, HttpExchange ex) {
        JsonObject user = user(p, ex);
        if (user == null) {
            return message("0", "User not found.");
        }
        if (str(p, "name").isEmpty()) {
            return message("0", "The name field is required.");
        }
        if (find("states", str(p, "state_id")) == null || find("cities", str(p, "city_id")) == null) {
            return message("0", "Invalid state or city.");
        }
        user.addProperty("name", str(p, "name"));
        user.addProperty("state_id", str(p, "state_id"));
        user.addProperty("city_id", str(p, "city_id"));
        if (p.get("image") instanceof Part) {
            Part image = (Part) p.get("image");
            String file = "u" + str(user, "id") + "_" + System.currentTimeMillis() + "_" + image.filename.replaceAll("[^A-Za-z0-9._-]", "");
            uploads.put(file, image.bytes);
            user.addProperty("image", "{base}uploads/" + file);
        }
        return ok("Profile updated successfully.", loginData(user));
    }

    private JsonObject home(Map<String, Object> p) {
        JsonObject home = data.getAsJsonObject("home").deepCopy();
        for (JsonElement quiz : home.getAsJsonArray("live_quiz")) {
            boolean enrolled = enrolments.contains(str(p, "user_id") + "/" + str(quiz.getAsJsonObject(), "id"));
            quiz.getAsJsonObject().addProperty("enroll_status", enrolled ? "1" : "0");
        }
        return ok("Home data.", home);
    }

    private JsonObject enroll(Map<String, Object> p) {
        boolean known = false;
        for (JsonElement quiz : data.getAsJsonObject("home").getAsJsonArray("live_quiz")) {
            known |= str(quiz.getAsJsonObject(), "id").equals(str(p, "test_id"));
        }
        if (!known) {
            return message("0", "Test not found.");
        }
        if (!enrolments.add(str(p, "user_id") + "/" + str(p, "test_id"))) {
            return message("0", "You have already enrolled in this test.");
        }
        return message("1", "You have enrolled successfully.");
    }

    private JsonObject topicContent(Map<String, Object> p) {
        if (str(p, "topic_id").isEmpty()) {
            return message("0", "The topic_id field is required.");
        }
        JsonObject topic = data.getAsJsonObject("topics").getAsJsonObject(str(p, "topic_id"));
        String type = str(p, "type").isEmpty() ? "video" : str(p, "type");
        JsonElement list = topic == null ? null : topic.get(type);
        return ok("Topic content.", list == null ? new JsonArray() : list);
    }

    /** The user as LOGIN_DATA holds it: its fields at the top and again under "user". */
    private JsonObject loginData(JsonObject stored) {
        JsonObject user = new JsonObject();
        for (String key : new String[]{"id", "name", "email", "mobile", "state_id", "city_id", "image", "otp"}) {
            user.addProperty(key, str(stored, key));
        }
        JsonObject state = find("states", str(stored, "state_id"));
        JsonObject city = find("cities", str(stored, "city_id"));
        user.addProperty("state", state == null ? "" : str(state, "name"));
        user.addProperty("city", city == null ? "" : str(city, "name"));
        JsonObject loginData = user.deepCopy();
        loginData.add("user", user);
        return loginData;
    }

    private JsonObject user(Map<String, Object> p, HttpExchange ex) {
        String id = str(p, "user_id").isEmpty() ? String.valueOf(ex.getRequestHeaders().getFirst("User-Id")) : str(p, "user_id");
        for (JsonElement u : users) {
            if (str(u.getAsJsonObject(), "id").equals(id)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v instanceof String ? ((String) v).trim() : "";
    }

    private static JsonArray array(String text) {
        JsonArray a = new JsonArray();
        a.add(text);
        return a;
    }

    private static JsonObject message(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = message("1", message);
        o.add("data", data);
        return o;
    }

    /** An uploaded file of a multipart body. */
    static class Part {
        String filename;
        byte[] bytes;
    }

    /** Query parameters and the body's fields (form, multipart or JSON). */
    private static Map<String, Object> params(HttpExchange ex) throws IOException {
        Map<String, Object> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
        } else if (type.startsWith("application/json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String text, Map<String, Object> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, Object> p) {
        // ISO-8859-1 maps bytes to chars one to one, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headerStart = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headerStart);
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = text.substring(headerStart, headerEnd);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
            if (name != null && filename != null) {
                Part part = new Part();
                part.filename = filename;
                part.bytes = content;
                p.put(name, part);
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        String text = new Gson().toJson(body).replace("{base}", base);
        send(ex, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a file, or the part a "Range: bytes=from-[to]" header asks for. */
    private static void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            sendJson(ex, 404, message("0", "Not found."));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String name = file.getName();
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".ts") ? "video/mp2t"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            int from = Integer.parseInt(r[0]);
            int to = r[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(r[1]), bytes.length - 1);
            if (from < bytes.length && from <= to) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                send(ex, 206, type, java.util.Arrays.copyOfRange(bytes, from, to + 1));
                return;
            }
        }
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
