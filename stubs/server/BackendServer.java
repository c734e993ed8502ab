/*
 * BackendServer: a stand-in for the matchmaker app's web backend, which cannot be had.
 * It serves every address the app's native library hands out (src/main/c/native-lib.c) and does
 * the work on what it is sent: users, pictures and messages live in memory, and other users can
 * be loaded at start from a tab-separated data file (stubs/server/users.tsv). The footer ad comes
 * from ads.properties (beside the data file, else stubs/server/ads.properties under the working
 * directory). Replies the app decrypts are AES (ECB/PKCS5) then Base64, keyed by the environment
 * variable MATCHMAKER_AES_KEY (default "PLACEHOLDER_KEY0", the app's key); the rest are plain text.
 *
 * Run:   java stubs/server/BackendServer.java <port> [users.tsv]      (listens on 127.0.0.1 only)
 * Tests (AppTest) serve(port, state) one BackendServer, so that they can stop it and serve it again
 * with its data.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** Every user key the app reads, plus email, profile_for and college from the signup calls. */
    static final List<String> USER_KEYS = List.of("fbuid", "firstname", "lastname", "email",
            "profile_for", "gender", "dob", "religion", "mothertongue", "caste", "manglikstatus",
            "marital_status", "state", "city", "edu_level", "edu_field", "college", "works_with",
            "works_as", "income", "org_name", "diet", "smoke", "drink", "height", "body_type",
            "skin_tone", "mobile_no", "about_user", "disability", "father_status", "mother_status",
            "no_brother", "no_sister", "user_pic");

    /** Values ItemOneFrag's progress code reads as "not filled in yet"; other keys start "". */
    static final Map<String, String> UNSET = Map.of("about_user", "1a", "disability", "1a",
            "height", "1ft", "mobile_no", "0", "income", "0", "father_status", "a1",
            "mother_status", "1f", "user_pic", "");

    /** Signup query parameter -> user key, per step. */
    static final Map<String, Map<String, String>> SIGNUP = Map.of(
            "p01", Map.of("pfor", "profile_for", "gender", "gender", "dob", "dob", "religion", "religion",
                    "mothertongue", "mothertongue", "state", "state", "city", "city",
                    "mstatus", "marital_status", "caste", "caste", "mkstatus", "manglikstatus"),
            "p02", Map.of("org_name", "org_name", "edulevel", "edu_level", "edufield", "edu_field",
                    "clgname", "college", "workswith", "works_with", "worksas", "works_as", "income", "income"),
            "p03", Map.of("diet", "diet", "smoke", "smoke", "drink", "drink", "height", "height",
                    "body_type", "body_type", "skin_tone", "skin_tone", "mobile_no", "mobile_no",
                    "about_user", "about_user", "disability", "disability"),
            "p04", Map.of("fstatus", "father_status", "mstatus", "mother_status",
                    "nobro", "no_brother", "nosis", "no_sister"));

    /** Search field (as the app sends it) -> user key. */
    static final Map<String, String> SEARCH = Map.of("firstname", "firstname", "lname", "lastname",
            "religion", "religion", "city", "city", "caste", "caste");

    /** Between the user array and the unread count in the my-profile reply. */
    static final String SEPARATOR = "=*c=o*\\*";

    record Reply(int status, String type, byte[] body) {
        static Reply text(String s) {
            return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    final List<Map<String, String>> messages = new ArrayList<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    final Path adsFile;
    final SecretKeySpec key;
    int nextMessageId = 1;
    int nextPicture = 1;

    BackendServer(String dataFile) throws IOException {
        String k = System.getenv().getOrDefault("MATCHMAKER_AES_KEY", "PLACEHOLDER_KEY0");
        byte[] kb = k.getBytes(StandardCharsets.UTF_8);
        if (kb.length != 16 && kb.length != 24 && kb.length != 32)
            throw new IllegalArgumentException("MATCHMAKER_AES_KEY must be 16, 24 or 32 bytes");
        key = new SecretKeySpec(kb, "AES");
        Path beside = dataFile == null ? null : Path.of(dataFile).toAbsolutePath().resolveSibling("ads.properties");
        adsFile = beside != null && Files.exists(beside) ? beside : Path.of("stubs/server/ads.properties");
        if (dataFile != null) loadUsers(Path.of(dataFile));
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        return serve(port, new BackendServer(dataFile));
    }

    /** Listens on the loopback port with the given state; tests serve the same state again after a stop. */
    public static HttpServer serve(int port, BackendServer b) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", b::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java stubs/server/BackendServer.java <port> [users.tsv]");
            System.exit(2);
        }
        HttpServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("BackendServer on http://127.0.0.1:" + s.getAddress().getPort());
    }

    /** Tab-separated: a header line of user keys, then one user per line; '#' lines and blank lines skipped. */
    void loadUsers(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] header = null;
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> u = newUser();
            for (int i = 0; i < cells.length; i++) u.put(header[i], cells[i].trim());
            users.put(u.get("fbuid"), u);
        }
    }

    static Map<String, String> newUser() {
        Map<String, String> u = new LinkedHashMap<>();
        for (String k : USER_KEYS) u.put(k, UNSET.getOrDefault(k, ""));
        return u;
    }

    void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = path.equals("/upload") ? ex.getRequestBody().readAllBytes() : null;
            synchronized (this) {
                r = route(path, q, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body());
        }
    }

    Reply route(String path, Map<String, String> q, byte[] body) throws Exception {
        if (path.startsWith("/images/")) return image(path.substring("/images/".length()));
        if (path.startsWith("/signup/") && SIGNUP.containsKey(path.substring(8))) return signup(path.substring(8), q);
        switch (path) {
            case "/ads.xml": return ads();
            case "/login": return encrypted(login(q));
            case "/upload": return upload(q, body);
            case "/browse": return encrypted(json(users.values().stream().filter(u -> !u.get("fbuid").equals(q.get("fbuid"))).toList()));
            case "/profile": return encrypted(json(userList(q.get("fbuid"))));
            case "/myprofile": return encrypted(myProfile(q.get("fbuid")));
            case "/search": return encrypted(json(search(q.get("field"), q.getOrDefault("stext", ""))));
            case "/messages": return encrypted(json(messages.stream().filter(m -> q.getOrDefault("fbuid", "").equals(m.get("SenderFbuid"))
                    || q.getOrDefault("fbuid", "").equals(m.get("ReciverFbuid"))).toList()));
            case "/sendmsg": return Reply.text(sendMessage(q));
            case "/readmsg": return Reply.text(readMessage(q.get("msgid")));
            default: return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    String login(Map<String, String> q) {
        String first = q.get("ufname"), last = q.get("ulname"), id = q.get("fbuid");
        if (isEmpty(first) || isEmpty(last) || isEmpty(id)) return "notsuccess";
        if (users.containsKey(id)) return "exists";
        Map<String, String> u = newUser();
        u.put("fbuid", id);
        u.put("firstname", first);
        u.put("lastname", last);
        u.put("email", q.getOrDefault("umid", ""));
        users.put(id, u);
        return "success";
    }

    Reply signup(String step, Map<String, String> q) {
        Map<String, String> u = users.get(q.get("fbuid"));
        if (u == null) return Reply.text("notsuccess");
        if (!isEmpty(q.get("uemail"))) u.put("email", q.get("uemail"));
        SIGNUP.get(step).forEach((param, field) -> {
            if (q.containsKey(param)) u.put(field, q.get(param));
        });
        return Reply.text(step + "success");
    }

    Reply upload(Map<String, String> q, byte[] body) {
        Map<String, String> u = users.get(q.get("fbuid"));
        if (u == null || body == null || body.length == 0) return Reply.text("notsuccess");
        String name = q.getOrDefault("name", "");
        String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "jpg";
        String stored = "pic" + nextPicture++ + "." + ext;
        pictures.put(stored, body);
        u.put("user_pic", stored);
        return Reply.text("success");
    }

    Reply image(String rawName) {
        byte[] b = pictures.get(URLDecoder.decode(rawName, StandardCharsets.UTF_8));
        if (b == null) return new Reply(404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
        return new Reply(200, "application/octet-stream", b);
    }

    Reply ads() throws IOException {
        if (!Files.exists(adsFile)) return new Reply(404, "text/plain", "no ads file".getBytes(StandardCharsets.UTF_8));
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(adsFile, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        String xml = "<?xml version=\"1.0\"?>\n<HTInfo text=\"" + xmlAttr(p.getProperty("text", ""))
                + "\" link=\"" + xmlAttr(p.getProperty("link", "")) + "\"/>\n";
        return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    List<Map<String, String>> userList(String fbuid) {
        Map<String, String> u = fbuid == null ? null : users.get(fbuid);
        return u == null ? List.of() : List.of(u);
    }

    /** The user array, the separator, then the unread count. */
    String myProfile(String fbuid) {
        String list = json(userList(fbuid));
        long unread = messages.stream().filter(m -> m.get("ReciverFbuid").equals(fbuid)
                && m.get("MessageReadStatus").equals("NotRead")).count();
        String tail = SEPARATOR + "[{\"NewMessages\":\"" + unread + "\"}]";
        return list + tail;
    }

    List<Map<String, String>> search(String field, String text) {
        String key = field == null ? null : SEARCH.get(field);
        String needle = text.trim().toLowerCase(Locale.ROOT);
        if (key == null || needle.isEmpty()) return List.of();
        return users.values().stream().filter(u -> u.get(key).toLowerCase(Locale.ROOT).contains(needle)).toList();
    }

    String sendMessage(Map<String, String> q) {
        Map<String, String> from = users.get(q.get("sfbuid")), to = users.get(q.get("rfbuid"));
        String title = q.getOrDefault("msgtitle", ""), text = q.getOrDefault("msgtxt", "");
        if (from == null || isEmpty(q.get("rfbuid")) || (title.isEmpty() && text.isEmpty())) return "notsuccess";
        Map<String, String> m = new LinkedHashMap<>();
        m.put("MessageId", String.valueOf(nextMessageId++));
        m.put("SenderFbuid", from.get("fbuid"));
        m.put("SenderName", q.getOrDefault("rename", from.get("firstname") + " " + from.get("lastname")));
        m.put("ReciverFbuid", q.get("rfbuid")); // stored even for an unknown receiver (MessageFrg's fixed id)
        m.put("ReciverName", q.getOrDefault("sename", to == null ? "" : to.get("firstname") + " " + to.get("lastname")));
        m.put("MessageTitle", title);
        m.put("MessageText", text);
        m.put("ReciveDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.put("MessageReadStatus", "NotRead");
        messages.add(m);
        return "success";
    }

    String readMessage(String id) {
        for (Map<String, String> m : messages)
            if (m.get("MessageId").equals(id)) {
                m.put("MessageReadStatus", "Read");
                return "success";
            }
        return "notsuccess";
    }

    Reply encrypted(String plain) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        return Reply.text(Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8))));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static String json(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            if (sb.length() > 1) sb.append(',');
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, String> e : row.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                jsonString(sb, e.getKey()).append(':');
                jsonString(sb, e.getValue());
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    static StringBuilder jsonString(StringBuilder sb, String s) {
        sb.append('"');
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
                }
            }
        }
        return sb.append('"');
    }

    static String xmlAttr(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
