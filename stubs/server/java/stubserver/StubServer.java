/*
 * StubServer: the replacement of the app's backend (which can't be had), for running and testing
 * the app on this machine. JDK com.sun.net.httpserver + Gson, all state in memory, listening on
 * 127.0.0.1:8765 (the app's string resource base_url). It serves every path of
 * com.nornetec.retrofit.API and does the real work: accounts, one-time codes, tokens, notes and
 * their files, queries and replies, reviews, purchases, connection and document requests,
 * notifications. Reference lists (countries, states, cities, streams, subjects, languages, subject
 * packages, moderator posts, banners) come from stubs/server/data.json.
 *
 * Decisions:
 * - No moderator: a new note is approved at once (approve = 1) and its author gets a "note"
 *   notification saying so. Edited notes stay approved.
 * - One-time codes (e-mail verification, password reset) are 6 random digits that would be
 *   e-mailed; they are written to the log (System.out) instead, and lastOtp(email) returns them.
 * - Tokens: login returns a random token. A request that sends "Authorization: Bearer X" with an
 *   unknown X gets HTTP 401, and so does an endpoint that needs a token and gets none.
 * - Business failures are HTTP 200 with {"success":false,"message":...}. A paged list that is empty
 *   answers success false too ("No data found.", with its empty data): the app's list screens show
 *   their empty text only then.
 * - start() binds the port once and fails when it is taken.
 * - Uploaded files are kept in memory and served at http://127.0.0.1:<port>/files/...
 * - POST /fcm/send (the app's push sender, string resource fcm_url) is accepted and kept (pushes()).
 *
 * Run: mvn -B -q test-compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test
 * (optional argument: the port). Tests: StubServer.start() ... stop().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int DEFAULT_PORT = 8765;

    private static StubServer running;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final int port;
    final JsonObject data;
    final Api api;

    // State, guarded by this.
    final Map<String, Records.User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> verifyOtps = new HashMap<>();
    final Map<String, String> resetOtps = new HashMap<>();
    final Map<String, String> lastOtps = new HashMap<>();
    final List<String> resetAllowed = new ArrayList<>();
    final List<Records.Note> notes = new ArrayList<>();
    final List<Records.Query> queries = new ArrayList<>();
    final List<Records.Review> reviews = new ArrayList<>();
    final List<Records.Block> blocks = new ArrayList<>();
    final List<Records.ChatRequest> chatRequests = new ArrayList<>();
    final List<Records.DocRequest> docRequests = new ArrayList<>();
    final List<Records.Purchase> purchases = new ArrayList<>();
    final List<Records.Notice> notices = new ArrayList<>();
    final List<Records.Push> pushes = new ArrayList<>();
    final Map<String, Records.StoredFile> files = new HashMap<>();

    private HttpServer http;
    private ExecutorService executor;

    private StubServer(int port, JsonObject data) {
        this.port = port;
        this.data = data;
        this.api = new Api(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("StubServer listening on " + server.baseUrl() + " (port " + server.port + ")");
        new CountDownLatch(1).await();
    }

    /** Starts a fresh server (empty state) on 127.0.0.1:8765, stopping one still running. */
    public static StubServer start() {
        return start(DEFAULT_PORT);
    }

    public static synchronized StubServer start(int port) {
        if (running != null) {
            running.stop();
        }
        StubServer server = new StubServer(port, loadData(port));
        server.open();
        running = server;
        return server;
    }

    /** Stops listening and drops the state. */
    public void stop() {
        synchronized (StubServer.class) {
            if (http != null) {
                http.stop(0);
                executor.shutdownNow();
                http = null;
            }
            if (running == this) {
                running = null;
            }
        }
    }

    /** "http://127.0.0.1:port/" (the app's base_url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    // ----------------------------------------------------------------- state inspection for tests

    /** The last one-time code issued for this e-mail (verification or reset), or null. */
    public synchronized String lastOtp(String email) {
        return lastOtps.get(norm(email));
    }

    public synchronized List<Records.Push> pushes() {
        return new ArrayList<>(pushes);
    }

    /** The account registered with this e-mail (case-insensitive), or null. */
    public synchronized Records.User user(String email) {
        for (Records.User u : users.values()) {
            if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return u;
            }
        }
        return null;
    }

    public synchronized Records.User userByUuid(String uuid) {
        return users.get(uuid);
    }

    public synchronized List<Records.Note> notes() {
        return new ArrayList<>(notes);
    }

    public synchronized List<Records.Query> queries() {
        return new ArrayList<>(queries);
    }

    public synchronized List<Records.Review> reviews() {
        return new ArrayList<>(reviews);
    }

    public synchronized List<Records.Block> blocks() {
        return new ArrayList<>(blocks);
    }

    public synchronized List<Records.ChatRequest> chatRequests() {
        return new ArrayList<>(chatRequests);
    }

    public synchronized List<Records.DocRequest> docRequests() {
        return new ArrayList<>(docRequests);
    }

    public synchronized List<Records.Purchase> purchases() {
        return new ArrayList<>(purchases);
    }

    /** The notification inbox of a user, newest first. */
    public synchronized List<Records.Notice> notifications(String userUuid) {
        List<Records.Notice> out = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).userUuid.equals(userUuid)) {
                out.add(notices.get(i));
            }
        }
        return out;
    }

    /** The user whose token this is (login's token), or null. */
    public synchronized Records.User userOfToken(String token) {
        String uuid = tokens.get(token);
        return uuid == null ? null : users.get(uuid);
    }

    /** A stored file by its absolute URL or its path under /files/, or null. */
    public synchronized Records.StoredFile file(String urlOrPath) {
        String p = urlOrPath;
        int i = p.indexOf("/files/");
        if (i >= 0) {
            p = p.substring(i + "/files/".length());
        }
        return files.get(p);
    }

    /** The reference data (data.json) as loaded, with {base} replaced; a copy. */
    public JsonObject data() {
        return data.deepCopy();
    }

    // ------------------------------------------------------------------ seeding helpers for tests

    /**
     * Registers an account through the server's own registration logic (first stream of
     * data.json, its first subject, country 91 with its first state and city, a mobile made from
     * the e-mail) and verifies its e-mail with the code issued. role: "STUDENT" or "PROFESSOR".
     */
    public Records.User seedUser(String role, String email, String password, String name) {
        return seedUser(role, email, password, name, true);
    }

    public synchronized Records.User seedUser(String role, String email, String password, String name, boolean verified) {
        Map<String, String> f = api.defaultRegistration(email, password, name);
        JsonObject res = api.register(f, Records.PROFESSOR.equals(role) ? Records.PROFESSOR : Records.STUDENT);
        if (!res.get("success").getAsBoolean()) {
            throw new IllegalStateException("seedUser " + email + ": " + res.get("message").getAsString());
        }
        if (verified) {
            api.verifyEmail(email, lastOtp(email));
        }
        return user(email);
    }

    /**
     * Logs in through the server's login logic. Returns the token, or null when refused (wrong
     * credentials, or e-mail not verified).
     */
    public synchronized String login(String email, String password) {
        JsonObject d = loginData(email, password);
        return d != null && d.has("token") ? d.get("token").getAsString() : null;
    }

    /**
     * The "data" object that api/login answers for these credentials (uuid, name, email, mobile,
     * image, verify, role_data {title, role}, token), or null when refused.
     */
    public synchronized JsonObject loginData(String email, String password) {
        JsonObject res = api.login(email, password, null);
        return res.get("success").getAsBoolean() ? res.getAsJsonObject("data") : null;
    }

    // ------------------------------------------------------------------------------- plumbing

    /** Binds 127.0.0.1:port; fails when the port is taken. */
    private void open() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("StubServer cannot listen on 127.0.0.1:" + port, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-" + port);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        synchronized (this) {
            api.seedFiles();
        }
        http.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            if (req.path.startsWith("/files/")) {
                Records.StoredFile f;
                synchronized (this) {
                    f = files.get(req.path.substring("/files/".length()));
                }
                if (f == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, f.contentType, f.bytes);
                }
                return;
            }
            int[] status = {200};
            JsonElement out;
            synchronized (this) {
                out = api.handle(req, status);
            }
            log(req.method + " " + req.path + " -> " + status[0]);
            send(exchange, status[0], "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("success", false);
            err.addProperty("message", "Server error: " + e);
            send(exchange, 500, "application/json; charset=utf-8", gson.toJson(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    void log(String line) {
        System.out.println("[StubServer] " + line);
    }

    static String norm(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    /** Reads stubs/server/data.json (system property stubserver.data, else searched from the working directory up). */
    static JsonObject loadData(int port) {
        String prop = System.getProperty("stubserver.data");
        Path p = prop != null ? Paths.get(prop) : null;
        Path dir = Paths.get("").toAbsolutePath();
        while (p == null && dir != null) {
            Path c = dir.resolve("stubs/server/data.json");
            if (Files.exists(c)) {
                p = c;
            }
            dir = dir.getParent();
        }
        if (p == null) {
            throw new IllegalStateException("stubs/server/data.json not found (set -Dstubserver.data=...)");
        }
        try {
            String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{base}", "http://127.0.0.1:" + port + "/")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + p, e);
        }
    }
}
