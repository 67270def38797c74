/*
 * Stand-in for the app's server, which can't be had here: a small in-memory HTTP server (JDK
 * com.sun.net.httpserver + Gson) that does the real work of every apifunction that the app calls.
 * It starts from stubserver/seed.json on the classpath (fresh state on each start), keeps users,
 * notes, photos and comments in memory, and serves uploaded photos at GET /images/<file>.
 * Only for tests and the local start command; it listens on 127.0.0.1 only.
 */
package stubserver;

import com.google.gson.Gson;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final Gson GSON = new Gson();
    private static final String[] NOTE_TEXT_FIELDS = {"userid", "unitid", "subunitid", "title", "details", "hours",
            "date", "taskid", "sitid", "location", "localid", "created_on", "addedby", "noti_count", "is_delete",
            "status", "associatedJobNumbers"};

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path imageDir;
    private final int port;

    private final List<JsonObject> users, units, subunits, events, siteVisits, notes, images, comments;
    private int nextUserId, nextNoteId, nextImageId, signIns;
    private long lastStamp;

    private StubServer(int port) throws IOException {
        JsonObject seed = loadSeed();
        users = list(seed, "users");
        units = list(seed, "units");
        subunits = list(seed, "subunits");
        events = list(seed, "events");
        siteVisits = list(seed, "sitevisits");
        notes = list(seed, "notes");
        images = list(seed, "images");
        comments = list(seed, "comments");
        nextUserId = maxId(users, "id") + 1;
        nextNoteId = maxId(notes, "id") + 1;
        nextImageId = maxId(images, "imageid") + 1;
        imageDir = Files.createTempDirectory("stubserver-images");

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api", this::handleApi);
        http.createContext("/images/", this::handleImage);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
    }

    /** Binds 127.0.0.1:port (0 = any free port) with fresh state from the seed file. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("StubServer could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try (var files = Files.list(imageDir)) {
            files.forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
        }
        imageDir.toFile().delete();
    }

    public int port() {
        return port;
    }

    /** Copies of the notes stored for this user (deleted ones included). */
    public synchronized JsonArray notes(String userid) {
        return copies(notes, "userid", userid);
    }

    /** Copies of the photos stored for this user (deleted ones included). */
    public synchronized JsonArray images(String userid) {
        return copies(images, "userid", userid);
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                reply = error("Only POST is supported");
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                String function = request.getAsJsonObject("api").get("apifunction").getAsString();
                JsonElement data = request.get("data");
                String host = ex.getRequestHeaders().getFirst("Host");
                reply = dispatch(function, data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject(),
                        host != null ? host : "127.0.0.1:" + port);
            }
        } catch (RuntimeException e) {
            reply = error("Bad request: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        Path file = imageDir.resolve(name.isEmpty() || name.contains("/") || name.contains("..") ? "-" : name);
        if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && Files.isRegularFile(file)) {
            send(ex, 200, "image/jpeg", Files.readAllBytes(file));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- API ----

    private synchronized JsonObject dispatch(String function, JsonObject d, String host) {
        switch (function) {
            case "register": return register(d);
            case "login": return login(d);
            case "forgotpassword": return forgotPassword(d);
            case "getUnitSubunits": return unitSubunits(str(d, "userid"));
            case "getevents": return eventsReply(copies(events, "userid", str(d, "userid")));
            case "getsitevisit": return eventsReply(copies(siteVisits, "userid", str(d, "userid")));
            case "addnote": return addNote(d);
            case "addimage": return addImage(d, host);
            case "deleteimage": return deleteImage(str(d, "imageid"));
            case "getnotes": return getNotes(str(d, "userid"));
            default: return error("Unknown apifunction: " + function);
        }
    }

    private JsonObject register(JsonObject d) {
        String email = str(d, "email").trim();
        if (email.isEmpty() || str(d, "password").isEmpty()) return error("Email and password are required");
        if (findUser(email) != null) return error("Email already registered");
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(nextUserId++));
        for (String f : new String[]{"first_name", "last_name", "email", "password", "accounttype", "phone", "sdate"}) {
            user.addProperty(f, f.equals("email") ? email : str(d, f));
        }
        users.add(user);
        return ok("message", "Registered");
    }

    private JsonObject login(JsonObject d) {
        JsonObject user = findUser(str(d, "username").trim());
        if (user == null || !user.get("password").getAsString().equals(str(d, "password"))) {
            return error("Invalid email or password");
        }
        JsonObject shown = user.deepCopy();
        shown.remove("password");
        JsonArray data = new JsonArray();
        data.add(shown);
        JsonObject reply = ok("data", data);
        reply.addProperty("localid", shown.get("id").getAsString() + "-" + (++signIns));
        return reply;
    }

    private JsonObject forgotPassword(JsonObject d) {
        String email = str(d, "email").trim();
        if (findUser(email) == null) return error("No account found for " + email);
        return ok("message", "A password reset link has been sent to " + email);
    }

    private JsonObject unitSubunits(String userid) {
        JsonArray rowUnits = new JsonArray(), rowSubUnits = new JsonArray();
        for (JsonObject unit : units) {
            JsonObject u = unit.deepCopy();
            u.addProperty("total_hours", hoursOf(userid, "unitid", str(unit, "id")));
            rowUnits.add(u);
        }
        for (JsonObject sub : subunits) {
            JsonObject s = sub.deepCopy();
            s.addProperty("total_sub_hours", hoursOf(userid, "subunitid", str(sub, "id")));
            rowSubUnits.add(s);
        }
        JsonObject data = new JsonObject();
        data.add("rowunit", rowUnits);
        data.add("rowsubunit", rowSubUnits);
        return ok("data", data);
    }

    private static JsonObject eventsReply(JsonArray entries) {
        entries.forEach(e -> e.getAsJsonObject().remove("userid"));
        JsonObject reply = new JsonObject();
        reply.add("events", entries);
        return reply;
    }

    private JsonObject addNote(JsonObject d) {
        String id = str(d, "id"), userid = str(d, "userid");
        if (userid.isEmpty()) return error("userid is required");
        JsonObject note = id.isEmpty() ? null : find(notes, "id", id);
        if (note == null && !str(d, "localid").isEmpty()) {     // a resent new note: same localid, same user
            JsonObject same = find(notes, "localid", str(d, "localid"));
            if (same != null && userid.equals(str(same, "userid"))) note = same;
        }
        if (note == null) {
            note = new JsonObject();
            note.addProperty("id", String.valueOf(nextNoteId++));
            note.addProperty("created_on", dateTime(System.currentTimeMillis()));
            note.addProperty("is_delete", "0");
            note.addProperty("status", "pending");
            notes.add(note);
        }
        for (String f : NOTE_TEXT_FIELDS) {
            if (d.has(f) && !d.get(f).isJsonNull()) note.addProperty(f, d.get(f).getAsString());
        }
        if (d.has("local_time") && !d.get("local_time").isJsonNull()) note.addProperty("local_time", d.get("local_time").getAsLong());
        note.addProperty("taskid", integerText(str(note, "taskid")));
        long now = stamp();
        note.addProperty("updated_on", String.valueOf(now));
        note.addProperty("unix_updated_on", now);
        note.addProperty("isupdate", "0");

        JsonObject data = new JsonObject();
        data.addProperty("noteid", str(note, "id"));
        data.add("localid", note.get("localid"));
        data.add("date", note.get("date"));
        data.addProperty("taskid", str(note, "taskid"));
        data.addProperty("updated_on", String.valueOf(now));
        return ok("data", data);
    }

    private JsonObject addImage(JsonObject d, String host) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(str(d, "file"));
        } catch (IllegalArgumentException e) {
            return error("file is not valid base64");
        }
        if (bytes.length == 0) return error("file is required");
        String localid = str(d, "localid"), noteid = str(d, "noteid"), userid = str(d, "userid");
        if (userid.isEmpty() && find(notes, "id", noteid) != null) userid = str(find(notes, "id", noteid), "userid");
        JsonObject image = localid.isEmpty() ? null : find(images, "localid", localid);
        long now = stamp();
        if (image == null) {
            image = new JsonObject();
            image.addProperty("imageid", String.valueOf(nextImageId++));
            image.addProperty("created_on", dateTime(now));
            images.add(image);
        }
        String filename = str(image, "imageid") + ".jpg";
        try {
            Files.write(imageDir.resolve(filename), bytes);
        } catch (IOException e) {
            return error("Could not store the image: " + e.getMessage());
        }
        image.addProperty("localid", localid);
        image.addProperty("noteid", noteid);
        image.addProperty("userid", userid);
        image.addProperty("filename", filename);
        image.addProperty("imagepath", "http://" + host + "/images/" + filename);
        image.addProperty("updated_on", String.valueOf(now));
        image.addProperty("unix_updated_on", String.valueOf(now));
        image.addProperty("is_delete", "0");

        JsonObject data = new JsonObject();
        for (String f : new String[]{"imageid", "localid", "filename", "imagepath", "created_on", "updated_on", "unix_updated_on"}) {
            data.add(f, image.get(f));
        }
        return ok("data", data);
    }

    private JsonObject deleteImage(String imageid) {
        JsonObject image = find(images, "imageid", imageid);
        if (image != null && !"1".equals(str(image, "is_delete"))) {
            long now = stamp();
            image.addProperty("is_delete", "1");
            image.addProperty("updated_on", String.valueOf(now));
            image.addProperty("unix_updated_on", String.valueOf(now));
        }
        return ok("message", "Image deleted");
    }

    private JsonObject getNotes(String userid) {
        JsonArray userNotes = copies(notes, "userid", userid);
        List<String> noteIds = new ArrayList<>();
        userNotes.forEach(n -> {
            n.getAsJsonObject().addProperty("isupdate", "0");
            noteIds.add(str(n.getAsJsonObject(), "id"));
        });
        JsonArray userComments = new JsonArray();
        for (JsonObject c : comments) {
            if (userid.equals(str(c, "noteuserid")) || noteIds.contains(str(c, "noteid"))) userComments.add(c.deepCopy());
        }
        JsonObject reply = ok("notes", userNotes);
        // Deleted photos are left out: the app has no way to drop a photo that comes down.
        JsonArray userImages = new JsonArray();
        copies(images, "userid", userid).forEach(i -> {
            if (!"1".equals(str(i.getAsJsonObject(), "is_delete"))) userImages.add(i);
        });
        reply.add("images", userImages);
        reply.add("comments", userComments);
        return reply;
    }

    // ---- helpers ----

    /** Sum of the user's non-deleted note hours where note[field] == value, shown like DatabaseManage. */
    private String hoursOf(String userid, String field, String value) {
        double total = 0;
        for (JsonObject n : notes) {
            if (userid.equals(str(n, "userid")) && value.equals(str(n, field)) && !"1".equals(str(n, "is_delete"))) {
                try {
                    total += Double.parseDouble(str(n, "hours"));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return total == (long) total ? String.valueOf((long) total) : String.format(Locale.ROOT, "%.2f", total);
    }

    private JsonObject findUser(String email) {
        for (JsonObject u : users) {
            if (str(u, "email").equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    /** Server time in milliseconds, strictly increasing so that every write gets a newer stamp. */
    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static String integerText(String s) {
        try {
            return String.valueOf(Long.parseLong(s.trim()));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static String dateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (value.equals(str(o, key))) return o;
        }
        return null;
    }

    private static JsonArray copies(List<JsonObject> list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            if (value.equals(str(o, key))) out.add(o.deepCopy());
        }
        return out;
    }

    private static JsonObject ok(String key, Object value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        if (value instanceof JsonElement) reply.add(key, (JsonElement) value);
        else reply.addProperty(key, String.valueOf(value));
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("errorMsg", message);
        return reply;
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IOException("stubserver/seed.json is not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) seed.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static int maxId(List<JsonObject> list, String key) {
        int max = 0;
        for (JsonObject o : list) {
            try {
                max = Math.max(max, Integer.parseInt(str(o, key)));
            } catch (NumberFormatException ignored) {
            }
        }
        return max;
    }
}
