/*
 * Api.java: part of the replacement backend server (stubs/server, see StubServer.java).
 * The endpoints of com.nornetec.retrofit.API (paths kept literally, misspellings included), the
 * token check (401) and the business rules. Every answer is computed from the server's records
 * and the reference data; callers hold the StubServer's lock.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Api {
    static final String[] LINK_KEYS = {"research_gate", "google_scholar", "linkedin", "twitter", "facebook", "instagram"};
    static final Map<String, String> ROLE_IDS = Map.of(Records.PROFESSOR, "2", Records.STUDENT, "3");

    interface Handler {
        JsonObject handle(Req r, Records.User me);
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final StubServer s;
    private final Views v;
    private final Map<String, Route> routes = new HashMap<>();

    Api(StubServer s) {
        this.s = s;
        this.v = new Views(s);
        // accounts (no token)
        open("api/logout", this::logout);
        open("api/check-mobile", this::checkMobile);
        open("api/check-email", this::checkEmail);
        open("api/forgot-password", this::forgotPassword);
        open("api/verify-email", r -> verifyEmail(r.text("email"), r.text("otp")));
        open("api/verify-forgot-password", this::verifyForgotPassword);
        open("api/resend-otp", this::resendOtp);
        open("api/verify-change-password", this::verifyChangePassword);
        open("api/login", r -> login(r.text("email"), r.text("password"), r.get("access_token")));
        open("api/student-register", r -> register(r.fields, Records.STUDENT));
        open("api/professor-register", r -> register(r.fields, Records.PROFESSOR));
        // reference lists (no token)
        open("api/countries", this::countries);
        open("api/states", this::states);
        open("api/cities", this::cities);
        open("api/streams", this::streams);
        open("api/subjects", this::subjects);
        open("api/get-languages", this::languages);
        // accounts (token)
        auth("api/delete-myaccount", this::deleteAccount);
        auth("api/user-change-password", this::changePassword);
        auth("api/get-editor-profile", this::profile);
        auth("api/edit-user-profile", this::profile);
        auth("api/update-link", this::updateLinks);
        auth("api/update-user-profile", this::updateProfile);
        // packages and purchases
        auth("api/all-package-list", this::allPackages);
        auth("api/purchase-package", this::purchase);
        auth("api/student-purchase-subjects", this::purchaseSubjects);
        auth("api/student-package-list", this::myPackages);
        auth("api/moderator-posts", this::moderatorPosts);
        // notes and document requests
        auth("api/get-notes", this::feed);
        auth("api/upload-notes", this::uploadNote);
        auth("api/edit-user-notes", this::editNote);
        auth("api/get-note-deatils", this::noteDetails);
        auth("api/get-user-notes", this::userNotes);
        auth("api/get-note-detail", this::myNoteDetail);
        auth("api/delete-user-notes", this::deleteNote);
        auth("api/delete-note-file", this::deleteNoteFile);
        auth("api/req-for-document", this::docRequest);
        auth("api/my-doc-req-list", this::docRequestList);
        auth("api/accept-reject-request", this::docRequestAnswer);
        // queries
        auth("api/post-query", this::postQuery);
        auth("api/professor-reply-query", this::replyQuery);
        auth("api/user-get-query", this::queryList);
        auth("api/get-query-deatils", this::queryDetails);
        auth("api/block-student", this::blockStudent);
        auth("api/block-student-list", this::blockedList);
        // people, reviews, connections, notifications
        auth("api/get-professor-list", r -> people(r, Records.PROFESSOR, r.text("name")));
        auth("api/get-student-list", r -> people(r, Records.STUDENT, r.text("name")));
        auth("api/search-professor", r -> people(r, Records.PROFESSOR, r.text("search_criteria")));
        auth("api/search-student", r -> people(r, Records.STUDENT, r.text("search_criteria")));
        auth("api/add-review", this::addReview);
        auth("api/get-submitted-reviews", this::reviewList);
        auth("api/get-notification", this::notificationList);
        auth("api/chat-request", this::chatRequest);
        auth("api/chat-request-list", this::chatRequestList);
        auth("api/accet-reject-chat-request", this::chatRequestAnswer);
        auth("api/mute-unmute-chat-request", this::chatMute);
        auth("api/user-friend-info", this::friendInfo);
    }

    private void open(String path, java.util.function.Function<Req, JsonObject> h) {
        routes.put(path, new Route(false, (r, me) -> h.apply(r)));
    }

    private void auth(String path, Handler h) {
        routes.put(path, new Route(true, h));
    }

    private void auth(String path, java.util.function.Function<Req, JsonObject> h) {
        routes.put(path, new Route(true, (r, me) -> h.apply(r)));
    }

    /** Dispatches one request; status[0] gets the HTTP status. */
    JsonElement handle(Req r, int[] status) {
        String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        // Requests to fcm/send are answered here, before the route table and the bearer-token
        // check, so the Authorization header is never read. The FCM legacy send endpoint, unlike
        // this stub, answers 401 when a valid "key=" server key is missing.
        if (path.equals("fcm/send")) {
            return push(r);
        }
        Route route = routes.get(path);
        if (route == null) {
            status[0] = 404;
            return Views.status(false, "Unknown path /" + path);
        }
        Records.User me = null;
        String a = r.authorization;
        if (a != null && a.startsWith("Bearer ")) {
            String uuid = s.tokens.get(a.substring("Bearer ".length()).trim());
            me = uuid == null ? null : s.users.get(uuid);
            if (me == null) {
                status[0] = 401;
                return Views.status(false, "Unauthenticated.");
            }
        }
        if (route.auth && me == null) {
            status[0] = 401;
            return Views.status(false, "Unauthenticated.");
        }
        current = me;
        try {
            return route.handler.handle(r, me);
        } finally {
            current = null;
        }
    }

    /** The caller of the request being handled (from its token), or null. */
    private Records.User current;

    // ------------------------------------------------------------------ helpers

    static JsonObject ok(String message) {
        return Views.status(true, message);
    }

    static JsonObject fail(String message) {
        return Views.status(false, message);
    }

    String newId() {
        return UUID.randomUUID().toString();
    }

    private String otp() {
        return String.format("%06d", s.random.nextInt(1_000_000));
    }

    private void issueOtp(Map<String, String> store, String email, String purpose) {
        String code = otp();
        store.put(StubServer.norm(email), code);
        s.lastOtps.put(StubServer.norm(email), code);
        s.log("one-time code for " + email + " (" + purpose + "): " + code);
    }

    /** Digits only, last 10 (registration sends 10 digits, a profile edit code + 10). */
    static String mobileKey(String mobile) {
        String d = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    private Records.User byEmail(String email) {
        for (Records.User u : s.users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private Records.User byMobile(String mobile) {
        String key = mobileKey(mobile);
        for (Records.User u : s.users.values()) {
            if (!key.isEmpty() && mobileKey(u.mobile).equals(key)) {
                return u;
            }
        }
        return null;
    }

    /** True when the field names the caller (or is absent, the caller then being the token's user). */
    private static boolean isMe(Req r, String field, Records.User me) {
        String v = r.text(field);
        return v.isEmpty() || v.equals(me.uuid);
    }

    private static final JsonObject NOT_YOURS = fail("This request does not belong to the logged-in user.");

    boolean hasPurchase(String userUuid, String subjectUuid) {
        Instant now = Instant.now();
        for (Records.Purchase p : s.purchases) {
            if (p.userUuid.equals(userUuid) && p.subjectUuid.equals(subjectUuid) && p.validUntil.isAfter(now)) {
                return true;
            }
        }
        return false;
    }

    boolean isBlocked(String professorUuid, String studentUuid) {
        for (Records.Block b : s.blocks) {
            if (b.professorUuid.equals(professorUuid) && b.studentUuid.equals(studentUuid)) {
                return true;
            }
        }
        return false;
    }

    Records.DocRequest docRequestOf(String senderUuid, String noteUuid) {
        for (Records.DocRequest d : s.docRequests) {
            if (d.senderUuid.equals(senderUuid) && d.noteUuid.equals(noteUuid)) {
                return d;
            }
        }
        return null;
    }

    /** The subjects a user may post notes in: a student's active purchases, a professor's own subjects. */
    List<String> postingSubjects(Records.User u) {
        List<String> out = new ArrayList<>();
        if (Records.PROFESSOR.equals(u.role)) {
            out.addAll(u.subjects);
        } else {
            for (Records.Purchase p : s.purchases) {
                if (p.userUuid.equals(u.uuid) && hasPurchase(u.uuid, p.subjectUuid) && !out.contains(p.subjectUuid)) {
                    out.add(p.subjectUuid);
                }
            }
        }
        return out;
    }

    void notify(String userUuid, Records.User actor, String type, String typeUuid, String title, String description) {
        if (userUuid == null || !s.users.containsKey(userUuid)) {
            return;
        }
        Records.Notice n = new Records.Notice();
        n.uuid = newId();
        n.userUuid = userUuid;
        n.title = title;
        n.description = description;
        n.image = actor == null ? null : Views.image(actor, s);
        n.type = type;
        n.typeUuid = typeUuid;
        s.notices.add(n);
    }

    /** Stores bytes as a served file; returns its absolute URL. */
    String store(String folder, String name, String contentType, byte[] bytes) {
        String safe = (name == null || name.isEmpty() ? "file" : name).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = folder + "/" + newId() + "/" + safe;
        Records.StoredFile f = new Records.StoredFile();
        f.path = path;
        f.contentType = contentType == null || contentType.contains("*") ? guessType(safe) : contentType;
        f.bytes = bytes;
        s.files.put(path, f);
        return s.baseUrl() + "files/" + path;
    }

    private static String guessType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".pdf")) {
            return "application/pdf";
        } else if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    /** Makes the solid-colour PNGs named in data.json's "images". */
    void seedFiles() {
        JsonObject images = s.data.getAsJsonObject("images");
        for (String path : images.keySet()) {
            Records.StoredFile f = new Records.StoredFile();
            f.path = path;
            f.contentType = "image/png";
            f.bytes = solidPng(Integer.parseInt(images.get(path).getAsString().substring(1), 16), 64);
            s.files.put(path, f);
        }
    }

    /** A size x size PNG of one RGB colour (written by hand: signature, IHDR, IDAT, IEND). */
    static byte[] solidPng(int rgb, int size) {
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + 3 * size);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + 3 * x] = (byte) (rgb >> 16);
                raw[row + 2 + 3 * x] = (byte) (rgb >> 8);
                raw[row + 3 + 3 * x] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The attachments of a multipart request, classified by part name; plus the link text. */
    private List<Records.NoteFile> attachments(Req r, String folder) {
        List<Records.NoteFile> out = new ArrayList<>();
        String[][] kinds = {{"image_files[]", "image"}, {"image_files", "image"}, {"pdf_files[]", "pdf"},
                {"pdf_files", "pdf"}, {"audio_files[]", "audio"}, {"audio_files", "audio"}};
        for (String[] k : kinds) {
            for (Req.Part p : r.files(k[0])) {
                if (p.bytes.length == 0) {
                    continue;
                }
                Records.NoteFile f = new Records.NoteFile();
                f.uuid = newId();
                f.kind = k[1];
                f.name = p.filename;
                f.url = store(folder, p.filename, p.contentType, p.bytes);
                out.add(f);
            }
        }
        return out;
    }

    private void dropFile(Records.NoteFile f) {
        String prefix = s.baseUrl() + "files/";
        if (f.url.startsWith(prefix)) {
            s.files.remove(f.url.substring(prefix.length()));
        }
    }

    private Records.NoteFile link(String url) {
        Records.NoteFile f = new Records.NoteFile();
        f.uuid = newId();
        f.kind = "link";
        f.url = url;
        f.name = url;
        return f;
    }

    private static String orNull(String v) {
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static <T> List<T> filter(List<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            if (p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    private static boolean contains(String hay, String needle) {
        return hay != null && hay.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    // ------------------------------------------------------------------ push (FCM legacy send)

    private JsonElement push(Req r) {
        Records.Push p = new Records.Push();
        try {
            JsonElement body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            p.body = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            p.body = new JsonObject();
        }
        s.pushes.add(p);
        s.log("push to " + (p.body.has("to") ? p.body.get("to").getAsString() : "?") + ": " + p.body);
        JsonObject out = new JsonObject();
        // multicast_id is the number of pushes recorded so far, for example 3 on the third send.
        // FCM gives an opaque 64-bit identifier instead.
        out.addProperty("multicast_id", s.pushes.size());
        // The reply always reports one success and no failure, whatever the "to" or
        // "registration_ids" fields name. FCM reports errors such as NotRegistered or
        // InvalidRegistration for each token that cannot be delivered to. Nothing is delivered
        // here: the push is only kept in s.pushes and logged.
        out.addProperty("success", 1);
        out.addProperty("failure", 0);
        // The results array always holds one entry with a fresh random message_id. FCM returns one
        // result per registration id sent, and adds canonical_ids, which this reply lacks.
        JsonArray results = new JsonArray();
        JsonObject res = new JsonObject();
        res.addProperty("message_id", newId());
        results.add(res);
        out.add("results", results);
        return out;
    }

    // ------------------------------------------------------------------ accounts

    Map<String, String> defaultRegistration(String email, String password, String name) {
        Map<String, String> f = new LinkedHashMap<>();
        String stream = s.data.getAsJsonArray("streams").get(0).getAsJsonObject().get("uuid").getAsString();
        String subject = s.data.getAsJsonObject("subjects").getAsJsonArray(stream).get(0).getAsJsonObject().get("uuid").getAsString();
        JsonObject state = s.data.getAsJsonObject("states").getAsJsonArray("91").get(0).getAsJsonObject();
        JsonObject city = s.data.getAsJsonObject("cities").getAsJsonArray(state.get("id").getAsString()).get(0).getAsJsonObject();
        String digits = String.valueOf(Math.abs((long) email.toLowerCase(Locale.ROOT).hashCode()) % 1_000_000_000L);
        f.put("stream_uuid", stream);
        f.put("email", email);
        f.put("password", password);
        f.put("name", name);
        f.put("mobile", "9" + "000000000".substring(digits.length()) + digits);
        f.put("country", "91");
        f.put("state", state.get("id").getAsString());
        f.put("city", city.get("id").getAsString());
        f.put("university_name", "Gujarat University");
        f.put("college_name", "City College");
        f.put("preferred_language", "English");
        f.put("other_information", "");
        f.put("subjects", subject);
        f.put("country_code", "91");
        return f;
    }

    JsonObject register(Map<String, String> f, String role) {
        String email = f.getOrDefault("email", "").trim();
        String password = f.getOrDefault("password", "");
        String name = f.getOrDefault("name", "").trim();
        String mobile = f.getOrDefault("mobile", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("Please enter a valid email address.");
        }
        if (name.isEmpty()) {
            return fail("Please enter your name.");
        }
        if (password.length() < 6) {
            return fail("The password must be at least 6 characters.");
        }
        if (byEmail(email) != null) {
            return fail("This email is already registered.");
        }
        if (mobileKey(mobile).length() < 10) {
            return fail("Please enter a valid mobile number.");
        }
        if (byMobile(mobile) != null) {
            return fail("This mobile number is already registered.");
        }
        String stream = f.getOrDefault("stream_uuid", "").trim();
        if (!stream.isEmpty() && v.streamRef(stream) == null) {
            return fail("Unknown stream.");
        }
        List<String> subjects = new ArrayList<>();
        for (String sub : f.getOrDefault("subjects", "").split(",")) {
            if (!sub.trim().isEmpty()) {
                if (v.subjectRef(sub.trim()) == null) {
                    return fail("Unknown subject.");
                }
                subjects.add(sub.trim());
            }
        }
        Records.User u = new Records.User();
        u.uuid = newId();
        u.role = role;
        u.name = name;
        u.email = email;
        u.password = password;
        u.mobile = mobile;
        u.countryCode = f.get("country_code");
        u.country = orNull(f.get("country"));
        u.state = orNull(f.get("state"));
        u.city = orNull(f.get("city"));
        u.streamUuid = orNull(stream);
        u.subjects = subjects;
        u.universityName = f.getOrDefault("university_name", "");
        u.collegeName = f.getOrDefault("college_name", "");
        u.preferredLanguage = f.getOrDefault("preferred_language", "");
        u.otherInformation = f.getOrDefault("other_information", "");
        u.educationQualification = f.getOrDefault("education_qualification", "");
        u.researchOfExpertise = f.getOrDefault("research_of_expertise", "");
        u.achievements = f.getOrDefault("achievements", "");
        u.accessToken = f.get("access_token");
        s.users.put(u.uuid, u);
        issueOtp(s.verifyOtps, email, "verify email");
        s.log("registered " + role + " " + email);
        return ok("Registered successfully. Please verify your email with the OTP sent to it.");
    }

    JsonObject verifyEmail(String email, String code) {
        Records.User u = byEmail(email);
        String expected = s.verifyOtps.get(StubServer.norm(email));
        if (u == null || expected == null || !expected.equals(code == null ? "" : code.trim())) {
            return fail("Invalid OTP.");
        }
        s.verifyOtps.remove(StubServer.norm(email));
        u.verified = true;
        return ok("Email verified successfully. Please log in.");
    }

    private JsonObject resendOtp(Req r) {
        Records.User u = byEmail(r.text("email"));
        if (u == null) {
            return fail("No account found with this email.");
        }
        if (u.verified) {
            return fail("This email is already verified.");
        }
        issueOtp(s.verifyOtps, u.email, "verify email");
        return ok("OTP sent to your email.");
    }

    private JsonObject forgotPassword(Req r) {
        Records.User u = byEmail(r.text("email"));
        if (u == null) {
            return fail("No account found with this email.");
        }
        issueOtp(s.resetOtps, u.email, "reset password");
        return ok("OTP sent to your email.");
    }

    private JsonObject verifyForgotPassword(Req r) {
        String key = StubServer.norm(r.text("email"));
        String expected = s.resetOtps.get(key);
        if (expected == null || !expected.equals(r.text("otp"))) {
            return fail("Invalid OTP.");
        }
        s.resetOtps.remove(key);
        if (!s.resetAllowed.contains(key)) {
            s.resetAllowed.add(key);
        }
        return ok("OTP verified. Please set a new password.");
    }

    private JsonObject verifyChangePassword(Req r) {
        String key = StubServer.norm(r.text("email"));
        Records.User u = byEmail(key);
        if (u == null || !s.resetAllowed.contains(key)) {
            return fail("Please verify the OTP first.");
        }
        if (r.text("password").length() < 6) {
            return fail("The password must be at least 6 characters.");
        }
        u.password = r.text("password");
        s.resetAllowed.remove(key);
        return ok("Password changed successfully.");
    }

    JsonObject login(String email, String password, String accessToken) {
        Records.User u = byEmail(email == null ? "" : email.trim());
        if (u == null || !u.password.equals(password == null ? "" : password.trim())) {
            return fail("Invalid email or password.");
        }
        if (accessToken != null) {
            u.accessToken = accessToken;
        }
        JsonObject d = new JsonObject();
        d.addProperty("uuid", u.uuid);
        d.addProperty("name", u.name);
        d.addProperty("email", u.email);
        d.addProperty("mobile", u.mobile);
        d.addProperty("image", Views.image(u, s));
        d.addProperty("verify", u.verified ? "1" : "0");
        JsonObject role = new JsonObject();
        role.addProperty("title", u.role);
        role.addProperty("role", ROLE_IDS.get(u.role));
        d.add("role_data", role);
        JsonObject out;
        if (u.verified) {
            String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(s.random.nextLong());
            s.tokens.put(token, u.uuid);
            d.addProperty("token", token);
            out = ok("Login successful.");
        } else {
            out = ok("Please verify your email first.");
        }
        out.add("data", d);
        return out;
    }

    private void dropTokens(String uuid) {
        s.tokens.values().removeIf(uuid::equals);
    }

    private JsonObject logout(Req r) {
        Records.User u = s.users.get(r.text("user_uuid"));
        if (u == null) {
            return fail("User not found.");
        }
        dropTokens(u.uuid);
        u.accessToken = null;
        return ok("Logged out successfully.");
    }

    private JsonObject checkMobile(Req r) {
        if (!r.has("mobile") && r.has("user_uuid")) {
            return logout(r);
        }
        if (mobileKey(r.text("mobile")).length() < 10) {
            return fail("Please enter a valid mobile number.");
        }
        return byMobile(r.text("mobile")) == null ? ok("Mobile number is available.")
                : fail("This mobile number is already registered.");
    }

    private JsonObject checkEmail(Req r) {
        String email = r.text("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("Please enter a valid email address.");
        }
        return byEmail(email) == null ? ok("Email is available.") : fail("This email is already registered.");
    }

    private JsonObject deleteAccount(Req r, Records.User me) {
        if (!isMe(r, "user_uuid", me)) {
            return NOT_YOURS;
        }
        String id = me.uuid;
        dropTokens(id);
        s.users.remove(id);
        List<String> noteIds = new ArrayList<>();
        for (Records.Note n : s.notes) {
            if (n.userUuid.equals(id)) {
                noteIds.add(n.uuid);
            }
        }
        s.notes.removeIf(n -> n.userUuid.equals(id));
        s.queries.removeIf(q -> q.fromUuid.equals(id) || q.toUuid.equals(id));
        s.reviews.removeIf(x -> x.fromUuid.equals(id) || x.toUuid.equals(id));
        s.blocks.removeIf(b -> b.professorUuid.equals(id) || b.studentUuid.equals(id));
        s.chatRequests.removeIf(c -> c.senderUuid.equals(id) || c.receiverUuid.equals(id));
        s.docRequests.removeIf(d -> d.senderUuid.equals(id) || d.receiverUuid.equals(id) || noteIds.contains(d.noteUuid));
        s.purchases.removeIf(p -> p.userUuid.equals(id));
        s.notices.removeIf(n -> n.userUuid.equals(id));
        return ok("Your account has been deleted.");
    }

    private JsonObject changePassword(Req r, Records.User me) {
        if (!isMe(r, "user_uuid", me)) {
            return NOT_YOURS;
        }
        if (!me.password.equals(r.text("old_password"))) {
            return fail("The old password is not correct.");
        }
        if (!r.text("new_password").equals(r.text("confirm_password"))) {
            return fail("The new password and its confirmation differ.");
        }
        if (r.text("new_password").length() < 6) {
            return fail("The password must be at least 6 characters.");
        }
        me.password = r.text("new_password");
        return ok("Password changed successfully.");
    }

    private JsonObject profile(Req r) {
        Records.User u = s.users.get(r.text("user_uuid"));
        if (u == null) {
            return fail("User not found.");
        }
        JsonObject out = ok("Profile found.");
        out.add("data", v.profile(u));
        return out;
    }

    private JsonObject updateLinks(Req r, Records.User me) {
        if (!isMe(r, "user_uuid", me)) {
            return NOT_YOURS;
        }
        for (String k : LINK_KEYS) {
            if (r.has(k)) {
                if (r.text(k).isEmpty()) {
                    me.links.remove(k);
                } else {
                    me.links.put(k, r.text(k));
                }
            }
        }
        return ok("Links updated successfully.");
    }

    private JsonObject updateProfile(Req r, Records.User me) {
        if (!isMe(r, "user_uuid", me)) {
            return NOT_YOURS;
        }
        if (r.has("name") && r.text("name").isEmpty()) {
            return fail("Please enter your name.");
        }
        if (r.has("mobile")) {
            Records.User other = byMobile(r.text("mobile"));
            if (other != null && other != me) {
                return fail("This mobile number is already registered.");
            }
        }
        if (r.has("name")) {
            me.name = r.text("name");
        }
        if (r.has("country")) {
            me.country = orNull(r.get("country"));
        }
        if (r.has("state")) {
            me.state = orNull(r.get("state"));
        }
        if (r.has("city")) {
            me.city = orNull(r.get("city"));
        }
        if (r.has("university_name")) {
            me.universityName = r.text("university_name");
        }
        if (r.has("college_name")) {
            me.collegeName = r.text("college_name");
        }
        if (r.has("preferred_language")) {
            me.preferredLanguage = r.text("preferred_language");
        }
        if (r.has("other_information")) {
            me.otherInformation = r.text("other_information");
        }
        if (r.has("achievements")) {
            me.achievements = r.text("achievements");
        }
        if (r.has("research_of_expertise")) {
            me.researchOfExpertise = r.text("research_of_expertise");
        }
        if (r.has("education_qualification")) {
            me.educationQualification = r.text("education_qualification");
        }
        if (r.has("access_token")) {
            me.accessToken = orNull(r.get("access_token"));
        }
        if (r.has("mobile")) {
            me.mobile = r.text("mobile");
        }
        if (r.has("country_code")) {
            me.countryCode = r.text("country_code");
        }
        for (Req.Part p : r.files("image")) {
            if (p.bytes.length > 0 && p.filename != null && !p.filename.isEmpty()) {
                me.image = store("profile", p.filename, p.contentType, p.bytes);
            }
        }
        JsonObject out = ok("Profile updated successfully.");
        out.addProperty("full_image_path", Views.image(me, s));
        out.add("data", v.profile(me));
        return out;
    }

    // ------------------------------------------------------------------ reference lists

    private static JsonObject listOf(String message, JsonArray data) {
        JsonObject out = data.size() == 0 ? fail(message) : ok("Data found.");
        out.add("data", data);
        return out;
    }

    private static JsonArray idNames(JsonArray src) {
        JsonArray a = new JsonArray();
        for (JsonElement e : src) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getAsJsonObject().get("id").getAsString());
            o.addProperty("name", e.getAsJsonObject().get("name").getAsString());
            a.add(o);
        }
        return a;
    }

    private JsonObject countries(Req r) {
        return listOf("No countries found.", idNames(s.data.getAsJsonArray("countries")));
    }

    private JsonObject states(Req r) {
        String code = r.text("country_id").replace("+", "");
        JsonArray list = s.data.getAsJsonObject("states").getAsJsonArray(code);
        return listOf("No states found for this country.", list == null ? new JsonArray() : idNames(list));
    }

    private JsonObject cities(Req r) {
        JsonArray list = s.data.getAsJsonObject("cities").getAsJsonArray(r.text("state_id"));
        return listOf("No cities found for this state.", list == null ? new JsonArray() : idNames(list));
    }

    private JsonObject streams(Req r) {
        return listOf("No streams found.", s.data.getAsJsonArray("streams").deepCopy());
    }

    private JsonObject subjects(Req r) {
        JsonArray list = s.data.getAsJsonObject("subjects").getAsJsonArray(r.text("stream_uuid"));
        return listOf("No subjects found for this stream.", list == null ? new JsonArray() : list.deepCopy());
    }

    private JsonObject languages(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("languages")) {
            JsonObject o = new JsonObject();
            o.addProperty("language", e.getAsString());
            a.add(o);
        }
        return listOf("No languages found.", a);
    }

    // ------------------------------------------------------------------ packages and purchases

    JsonObject packageRef(String uuid) {
        for (JsonElement e : s.data.getAsJsonArray("packages")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject packageRow(JsonObject p, Records.User viewer) {
        String subject = p.get("subject_uuid").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("uuid", p.get("uuid").getAsString());
        o.addProperty("slug", p.get("slug").getAsString());
        o.addProperty("title", p.get("title").getAsString());
        o.addProperty("description", p.get("description").getAsString());
        o.addProperty("full_image_path", p.get("image").getAsString());
        o.add("subject", v.subject(subject, viewer));
        o.add("stream", v.streamOfSubject(subject));
        for (JsonElement e : p.getAsJsonArray("plans")) {
            JsonObject plan = e.getAsJsonObject();
            String m = plan.get("months").getAsString();
            o.addProperty("price_month_" + m, plan.get("price").getAsString());
            o.addProperty("price_month_" + m + "_days", plan.get("days").getAsString());
        }
        o.addProperty("is_purchased", viewer != null && hasPurchase(viewer.uuid, subject) ? 1 : 0);
        return o;
    }

    private JsonObject allPackages(Req r, Records.User me) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("packages")) {
            all.add(e.getAsJsonObject());
        }
        return Views.list("Packages found.", all, r.page(), p -> packageRow(p, me));
    }

    private JsonObject purchase(Req r, Records.User me) {
        if (!isMe(r, "user_uuid", me)) {
            return NOT_YOURS;
        }
        JsonObject pkg = packageRef(r.text("package_uuid"));
        if (pkg == null) {
            return fail("Unknown package.");
        }
        String subject = pkg.get("subject_uuid").getAsString();
        if (!r.text("subject_uuid").isEmpty() && !r.text("subject_uuid").equals(subject)) {
            return fail("This package is not for that subject.");
        }
        boolean plan = false;
        for (JsonElement e : pkg.getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            plan |= p.get("price").getAsString().equals(r.text("price")) && p.get("days").getAsString().equals(r.text("duration_in_days"));
        }
        if (!plan) {
            return fail("Unknown plan of this package.");
        }
        if (!"SUCCESS".equals(r.text("payment_status")) || r.text("payment_id").isEmpty()) {
            return fail("The payment did not succeed.");
        }
        Records.Purchase p = new Records.Purchase();
        p.uuid = newId();
        p.userUuid = me.uuid;
        p.packageUuid = pkg.get("uuid").getAsString();
        p.subjectUuid = subject;
        p.durationInDays = r.text("duration_in_days");
        p.price = r.text("price");
        p.paymentId = r.text("payment_id");
        p.validUntil = p.purchasedAt.plus(Long.parseLong(p.durationInDays), ChronoUnit.DAYS);
        s.purchases.add(p);
        return ok("Package purchased successfully.");
    }

    private JsonObject purchaseSubjects(Req r, Records.User me) {
        Records.User u = r.text("user_uuid").isEmpty() ? me : s.users.get(r.text("user_uuid"));
        if (u == null) {
            return fail("User not found.");
        }
        JsonArray a = new JsonArray();
        for (String sub : postingSubjects(u)) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", sub);
            o.addProperty("title", v.subjectTitle(sub));
            a.add(o);
        }
        JsonObject out = a.size() == 0 ? fail("No subjects found.") : ok("Subjects found.");
        out.add("data", a);
        return out;
    }

    private JsonObject myPackages(Req r, Records.User me) {
        Records.User u = r.text("user_uuid").isEmpty() ? me : s.users.get(r.text("user_uuid"));
        if (u == null) {
            return fail("User not found.");
        }
        List<Records.Purchase> mine = newestFirst(filter(s.purchases, p -> p.userUuid.equals(u.uuid)));
        return Views.list("Packages found.", mine, r.page(), p -> {
            JsonObject pkg = packageRef(p.packageUuid);
            JsonObject o = pkg == null ? new JsonObject() : packageRow(pkg, u);
            o.addProperty("price", p.price);
            o.addProperty("duration_in_days", p.durationInDays);
            o.addProperty("valid_till", Views.DATE.format(p.validUntil));
            return o;
        });
    }

    private JsonObject moderatorPosts(Req r, Records.User me) {
        // getBannerList sends user_uuid only (no page): the banners; getModeratorList: the posts.
        boolean banners = !r.has("page");
        String subject = r.text("subject_uuid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray(banners ? "banners" : "moderator_posts")) {
            JsonObject m = e.getAsJsonObject();
            if (subject.isEmpty() || m.get("subject_uuid").getAsString().equals(subject)) {
                rows.add(m);
            }
        }
        if (!banners) {
            rows = newestFirst(rows);
        }
        return Views.list("Posts found.", rows, r.page(), m -> {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", m.get("uuid").getAsString());
            o.add("subject", v.subject(m.get("subject_uuid").getAsString(), me));
            o.addProperty("title", m.get("title").getAsString());
            o.addProperty("description", m.get("description").getAsString());
            o.addProperty("created_at", m.get("created_at").getAsString());
            o.addProperty("name", m.get("name").getAsString());
            o.addProperty("full_image_path", m.get("image").getAsString());
            return o;
        });
    }

    // ------------------------------------------------------------------ notes

    private Records.Note note(String uuid) {
        for (Records.Note n : s.notes) {
            if (n.uuid.equals(uuid)) {
                return n;
            }
        }
        return null;
    }

    private JsonObject feed(Req r, Records.User me) {
        Records.User viewer = r.text("user_uuid").isEmpty() ? me : s.users.getOrDefault(r.text("user_uuid"), me);
        String subject = r.text("subject_uuid");
        boolean students = "1".equals(r.text("is_student"));
        boolean professors = "1".equals(r.text("is_professor"));
        String search = r.text("search");
        List<Records.Note> rows = filter(s.notes, n -> {
            Records.User a = s.users.get(n.userUuid);
            if (n.approve != 1 || a == null) {
                return false;
            }
            if (!subject.isEmpty() && !n.subjectUuid.equals(subject)) {
                return false;
            }
            if (students != professors && !a.role.equals(students ? Records.STUDENT : Records.PROFESSOR)) {
                return false;
            }
            return search.isEmpty() || contains(n.title, search) || contains(n.description, search)
                    || contains(a.name, search) || contains(v.subjectTitle(n.subjectUuid), search);
        });
        return Views.list("Notes found.", newestFirst(rows), r.page(), n -> v.note(n, viewer));
    }

    private JsonObject uploadNote(Req r, Records.User me) {
        if (!isMe(r, "user_uuid", me)) {
            return NOT_YOURS;
        }
        String subject = r.text("subject_uuid");
        if (!postingSubjects(me).contains(subject)) {
            return fail("You can post notes only in your own (or purchased) subjects.");
        }
        if (r.text("title").isEmpty()) {
            return fail("Please enter a title.");
        }
        Records.Note n = new Records.Note();
        n.uuid = newId();
        n.userUuid = me.uuid;
        n.subjectUuid = subject;
        n.title = r.text("title");
        n.slug = n.title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" + n.uuid.substring(0, 8);
        n.description = r.text("description");
        n.driveUrl = orNull(r.get("drive_url"));
        if (!r.text("link_files").isEmpty()) {
            n.files.add(link(r.text("link_files")));
        }
        n.files.addAll(attachments(r, "notes/" + n.uuid));
        n.approve = 1; // no moderator: approved at once
        s.notes.add(n);
        notify(me.uuid, null, "note", n.uuid, "Note approved", "Your note \"" + n.title + "\" is approved and visible to all users.");
        JsonObject out = ok("Note uploaded successfully.");
        out.add("data", v.note(n, me));
        return out;
    }

    private JsonObject editNote(Req r, Records.User me) {
        Records.Note n = note(r.text("note_uuid"));
        if (n == null) {
            return fail("Note not found.");
        }
        if (!n.userUuid.equals(me.uuid) || !isMe(r, "user_uuid", me)) {
            return fail("Only the author can edit this note.");
        }
        if (r.has("title") && r.text("title").isEmpty()) {
            return fail("Please enter a title.");
        }
        if (r.has("title")) {
            n.title = r.text("title");
        }
        if (r.has("description")) {
            n.description = r.text("description");
        }
        if (r.has("drive_url")) {
            n.driveUrl = orNull(r.get("drive_url"));
        }
        if (r.has("link_files")) {
            n.files.removeIf(f -> f.kind.equals("link"));
            if (!r.text("link_files").isEmpty()) {
                n.files.add(0, link(r.text("link_files")));
            }
        }
        n.files.addAll(attachments(r, "notes/" + n.uuid));
        JsonObject out = ok("Note updated successfully.");
        out.add("data", v.note(n, me));
        return out;
    }

    private JsonObject noteDetails(Req r, Records.User me) {
        Records.Note n = note(r.text("uuid"));
        Records.User viewer = r.text("user_uuid").isEmpty() ? me : s.users.getOrDefault(r.text("user_uuid"), me);
        if (n == null || (n.approve != 1 && !n.userUuid.equals(viewer.uuid))) {
            return fail("This note is no longer available.");
        }
        JsonObject out = ok("Note found.");
        out.add("data", v.note(n, viewer));
        return out;
    }

    private JsonObject userNotes(Req r, Records.User me) {
        String user = r.text("user_uuid").isEmpty() ? me.uuid : r.text("user_uuid");
        String subject = r.text("subject_uuid");
        List<Records.Note> rows = filter(s.notes, n -> n.userUuid.equals(user)
                && (subject.isEmpty() || n.subjectUuid.equals(subject))
                && (n.approve == 1 || user.equals(me.uuid)));
        return Views.list("Notes found.", newestFirst(rows), r.page(), n -> v.note(n, me));
    }

    private JsonObject myNoteDetail(Req r, Records.User me) {
        Records.Note n = note(r.text("note_uuid"));
        if (n == null || !n.userUuid.equals(me.uuid)) {
            return fail("Note not found.");
        }
        JsonObject out = ok("Note found.");
        out.add("data", v.note(n, me));
        return out;
    }

    private JsonObject deleteNote(Req r, Records.User me) {
        Records.Note n = note(r.text("note_uuid"));
        if (n == null) {
            return fail("Note not found.");
        }
        if (!n.userUuid.equals(me.uuid)) {
            return fail("Only the author can delete this note.");
        }
        s.notes.remove(n);
        for (Records.NoteFile f : n.files) {
            dropFile(f);
        }
        s.docRequests.removeIf(d -> d.noteUuid.equals(n.uuid));
        return ok("Note deleted successfully.");
    }

    private JsonObject deleteNoteFile(Req r, Records.User me) {
        String id = r.text("note_file_uuid");
        for (Records.Note n : s.notes) {
            for (Records.NoteFile f : n.files) {
                if (f.uuid.equals(id)) {
                    if (!n.userUuid.equals(me.uuid)) {
                        return fail("Only the author can delete this file.");
                    }
                    n.files.remove(f);
                    dropFile(f);
                    return ok("File deleted successfully.");
                }
            }
        }
        return fail("File not found.");
    }

    // ------------------------------------------------------------------ document requests

    private Records.DocRequest findDocRequest(String uuid) {
        for (Records.DocRequest d : s.docRequests) {
            if (d.uuid.equals(uuid)) {
                return d;
            }
        }
        return null;
    }

    private JsonObject docRequest(Req r, Records.User me) {
        if (!isMe(r, "user_uuid", me)) {
            return NOT_YOURS;
        }
        Records.Note n = note(r.text("note_uuid"));
        if (n == null) {
            return fail("Note not found.");
        }
        if (n.userUuid.equals(me.uuid)) {
            return fail("This is your own note.");
        }
        Records.DocRequest old = docRequestOf(me.uuid, n.uuid);
        if (old != null) {
            return fail(old.accepted ? "Your request is already accepted." : "You have already requested these documents.");
        }
        Records.DocRequest d = new Records.DocRequest();
        d.uuid = newId();
        d.senderUuid = me.uuid;
        d.receiverUuid = n.userUuid;
        d.noteUuid = n.uuid;
        s.docRequests.add(d);
        notify(n.userUuid, me, "doc_request", n.uuid, "Document request", me.name + " requested the documents of your note \"" + n.title + "\".");
        return ok("Request sent successfully.");
    }

    private JsonObject docParty(Records.User u) {
        JsonObject o = v.party(u);
        o.addProperty("created_at", Views.ISO.format(u.createdAt));
        o.addProperty("rating", v.rating(u.uuid));
        o.addProperty("ranking", v.totalReviews(u.uuid));
        JsonObject city = new JsonObject();
        city.addProperty("name", v.placeName("cities", u.city));
        o.add("city_detail", city);
        return o;
    }

    private JsonObject docRequestList(Req r, Records.User me) {
        String user = r.text("user_uuid").isEmpty() ? me.uuid : r.text("user_uuid");
        List<Records.DocRequest> rows = newestFirst(filter(s.docRequests, d -> d.senderUuid.equals(user) || d.receiverUuid.equals(user)));
        return Views.list("Requests found.", rows, r.page(), d -> {
            Records.Note n = note(d.noteUuid);
            JsonObject o = new JsonObject();
            o.addProperty("uuid", d.uuid);
            o.addProperty("created_at", Views.ISO.format(d.createdAt));
            o.addProperty("is_accept", d.accepted ? 1 : 0);
            o.addProperty("is_request", !d.accepted && d.senderUuid.equals(user));
            o.addProperty("has_request", !d.accepted && d.receiverUuid.equals(user));
            o.add("sender", docParty(s.users.get(d.senderUuid)));
            o.add("reciver", docParty(s.users.get(d.receiverUuid)));
            JsonObject nd = new JsonObject();
            nd.addProperty("uuid", n.uuid);
            nd.addProperty("title", n.title);
            nd.addProperty("description", n.description);
            JsonObject sub = new JsonObject();
            sub.addProperty("uuid", n.subjectUuid);
            sub.addProperty("title", v.subjectTitle(n.subjectUuid));
            nd.add("subject", sub);
            nd.addProperty("drive_url", n.driveUrl);
            Views.addFiles(nd, n.files);
            o.add("note_data", nd);
            return o;
        });
    }

    private JsonObject docRequestAnswer(Req r, Records.User me) {
        Records.DocRequest d = findDocRequest(r.text("request_uuid"));
        if (d == null) {
            return fail("Request not found.");
        }
        Records.Note n = note(d.noteUuid);
        boolean accept = "true".equalsIgnoreCase(r.text("status"));
        if (accept) {
            if (!d.receiverUuid.equals(me.uuid)) {
                return fail("Only the author of the note can accept this request.");
            }
            d.accepted = true;
            notify(d.senderUuid, me, "doc_request", d.noteUuid, "Document request accepted",
                    me.name + " accepted your request for the documents of \"" + n.title + "\".");
            return ok("Request accepted.");
        }
        if (d.receiverUuid.equals(me.uuid)) {
            s.docRequests.remove(d);
            notify(d.senderUuid, me, "doc_request", d.noteUuid, "Document request rejected",
                    me.name + " rejected your request for the documents of \"" + n.title + "\".");
            return ok("Request rejected.");
        }
        if (d.senderUuid.equals(me.uuid)) {
            s.docRequests.remove(d);
            return ok("Request cancelled.");
        }
        return fail("This request does not involve you.");
    }

    // ------------------------------------------------------------------ queries

    private Records.Query query(String uuid) {
        for (Records.Query q : s.queries) {
            if (q.uuid.equals(uuid)) {
                return q;
            }
        }
        return null;
    }

    private JsonObject postQuery(Req r, Records.User me) {
        if (!isMe(r, "from_user_uuid", me)) {
            return NOT_YOURS;
        }
        if (!Records.STUDENT.equals(me.role)) {
            return fail("Only students can post queries.");
        }
        Records.User to = s.users.get(r.text("to_user_uuid"));
        if (to == null || !Records.PROFESSOR.equals(to.role)) {
            return fail("Professor not found.");
        }
        if (isBlocked(to.uuid, me.uuid)) {
            return fail("This professor has muted you: you cannot send queries.");
        }
        if (v.subjectRef(r.text("subject_uuid")) == null) {
            return fail("Unknown subject.");
        }
        if (r.text("title").isEmpty()) {
            return fail("Please enter a title.");
        }
        Records.Query q = new Records.Query();
        q.uuid = newId();
        q.fromUuid = me.uuid;
        q.toUuid = to.uuid;
        q.subjectUuid = r.text("subject_uuid");
        q.title = r.text("title");
        q.description = r.text("description");
        q.driveUrl = orNull(r.get("drive_url"));
        if (!r.text("link_files").isEmpty()) {
            q.files.add(link(r.text("link_files")));
        }
        q.files.addAll(attachments(r, "queries/" + q.uuid));
        s.queries.add(q);
        notify(to.uuid, me, "query", q.uuid, "New query", me.name + " asked you: " + q.title);
        JsonObject out = ok("Query posted successfully.");
        out.add("data", v.query(q, me));
        return out;
    }

    private JsonObject replyQuery(Req r, Records.User me) {
        Records.Query q = query(r.text("post_query_uuid"));
        if (q == null) {
            return fail("Query not found.");
        }
        if (!q.toUuid.equals(me.uuid)) {
            return fail("Only the professor asked can reply to this query.");
        }
        if (q.reply != null) {
            return fail("This query has already been replied to.");
        }
        if (r.text("description").isEmpty()) {
            return fail("Please enter a reply.");
        }
        Records.Reply reply = new Records.Reply();
        reply.uuid = newId();
        reply.userUuid = me.uuid;
        reply.description = r.text("description");
        reply.driveUrl = orNull(r.get("drive_url"));
        if (!r.text("link_files").isEmpty()) {
            reply.files.add(link(r.text("link_files")));
        }
        reply.files.addAll(attachments(r, "replies/" + reply.uuid));
        q.reply = reply;
        notify(q.fromUuid, me, "query", q.uuid, "Query answered", me.name + " replied to your query: " + q.title);
        return ok("Reply sent successfully.");
    }

    private JsonObject queryList(Req r, Records.User me) {
        Records.User u = r.text("user_uuid").isEmpty() ? me : s.users.get(r.text("user_uuid"));
        if (u == null) {
            return fail("User not found.");
        }
        String search = r.text("search");
        boolean professor = Records.PROFESSOR.equals(u.role);
        List<Records.Query> rows = filter(s.queries, q -> (professor ? q.toUuid : q.fromUuid).equals(u.uuid)
                && (search.isEmpty() || contains(q.title, search) || contains(q.description, search)));
        if (rows.isEmpty()) {
            return fail("No queries found."); // QAFragment shows its empty text only on success=false
        }
        return Views.list("Queries found.", newestFirst(rows), r.page(), q -> v.query(q, u));
    }

    private JsonObject queryDetails(Req r, Records.User me) {
        Records.Query q = query(r.text("uuid"));
        if (q == null || (!q.fromUuid.equals(me.uuid) && !q.toUuid.equals(me.uuid))) {
            return fail("Query not found.");
        }
        JsonObject out = ok("Query found.");
        out.add("data", v.query(q, me));
        return out;
    }

    private JsonObject blockStudent(Req r, Records.User me) {
        if (!isMe(r, "user_uuid", me)) {
            return NOT_YOURS;
        }
        if (!Records.PROFESSOR.equals(me.role)) {
            return fail("Only professors can mute students.");
        }
        Records.User st = s.users.get(r.text("student_uuid"));
        if (st == null || !Records.STUDENT.equals(st.role)) {
            return fail("Student not found.");
        }
        if (isBlocked(me.uuid, st.uuid)) {
            s.blocks.removeIf(b -> b.professorUuid.equals(me.uuid) && b.studentUuid.equals(st.uuid));
            return ok(st.name + " is unmuted.");
        }
        Records.Block b = new Records.Block();
        b.professorUuid = me.uuid;
        b.studentUuid = st.uuid;
        s.blocks.add(b);
        return ok(st.name + " is muted.");
    }

    private JsonObject blockedList(Req r, Records.User me) {
        String user = r.text("user_uuid").isEmpty() ? me.uuid : r.text("user_uuid");
        List<Records.Block> rows = newestFirst(filter(s.blocks, b -> b.professorUuid.equals(user)));
        return Views.list("Muted students found.", rows, r.page(), b -> {
            Records.User st = s.users.get(b.studentUuid);
            JsonObject o = new JsonObject();
            o.addProperty("uuid", st.uuid);
            o.addProperty("name", st.name);
            o.addProperty("full_image_path", Views.image(st, s));
            return o;
        });
    }

    // ------------------------------------------------------------------ people and reviews

    private JsonObject people(Req r, String role, String search) {
        Records.User me = current;
        List<Records.User> rows = filter(new ArrayList<>(s.users.values()), u -> u.verified && u.role.equals(role)
                && !u.uuid.equals(me.uuid)
                && (search.isEmpty() || contains(u.name, search) || contains(u.universityName, search)
                || contains(u.collegeName, search) || u.subjects.stream().anyMatch(x -> contains(v.subjectTitle(x), search))));
        return Views.list((Records.PROFESSOR.equals(role) ? "Professors" : "Students") + " found.", rows, r.page(), u -> v.personRow(u, me));
    }

    private JsonObject addReview(Req r, Records.User me) {
        if (!isMe(r, "from_user_uuid", me)) {
            return NOT_YOURS;
        }
        if (!Records.STUDENT.equals(me.role)) {
            return fail("Only students can write reviews.");
        }
        Records.User to = s.users.get(r.text("to_user_uuid"));
        if (to == null || !Records.PROFESSOR.equals(to.role)) {
            return fail("Professor not found.");
        }
        String subject = r.text("subject_uuid");
        if (isBlocked(to.uuid, me.uuid)) {
            return fail("This professor has muted you: you cannot write a review.");
        }
        if (!hasPurchase(me.uuid, subject)) {
            return fail("Purchase this subject to review its professors.");
        }
        float rating;
        try {
            rating = Float.parseFloat(r.text("rating"));
        } catch (NumberFormatException e) {
            return fail("Please give a rating.");
        }
        if (rating < 0 || rating > 5) {
            return fail("The rating must be between 0 and 5.");
        }
        if (r.text("description").isEmpty()) {
            return fail("Please write a review.");
        }
        for (Records.Review x : s.reviews) {
            if (x.fromUuid.equals(me.uuid) && x.toUuid.equals(to.uuid) && x.subjectUuid.equals(subject)) {
                return fail("You have already reviewed this professor for this subject.");
            }
        }
        Records.Review rev = new Records.Review();
        rev.uuid = newId();
        rev.fromUuid = me.uuid;
        rev.toUuid = to.uuid;
        rev.subjectUuid = subject;
        rev.rating = rating;
        rev.description = r.text("description");
        s.reviews.add(rev);
        notify(to.uuid, me, "review", rev.uuid, "New review", me.name + " rated you " + rating + ": " + rev.description);
        return ok("Review submitted successfully.");
    }

    private JsonObject reviewList(Req r, Records.User me) {
        Records.User u = r.text("from_user_uuid").isEmpty() ? me : s.users.get(r.text("from_user_uuid"));
        if (u == null) {
            return fail("User not found.");
        }
        // A student sees the reviews they wrote (user = the professor); a professor those received.
        boolean professor = Records.PROFESSOR.equals(u.role);
        List<Records.Review> rows = newestFirst(filter(s.reviews, x -> (professor ? x.toUuid : x.fromUuid).equals(u.uuid)));
        return Views.list("Reviews found.", rows, r.page(), x -> {
            Records.User other = s.users.get(professor ? x.fromUuid : x.toUuid);
            JsonObject o = new JsonObject();
            o.addProperty("uuid", x.uuid);
            o.addProperty("full_image_path", Views.image(other, s));
            o.addProperty("date", Views.DATE.format(x.createdAt));
            o.addProperty("rating", x.rating);
            o.addProperty("description", x.description);
            o.add("user", v.postUser(other, u));
            o.add("subject", v.subject(x.subjectUuid, u));
            return o;
        });
    }

    private JsonObject notificationList(Req r, Records.User me) {
        String user = r.text("user_uuid").isEmpty() ? me.uuid : r.text("user_uuid");
        List<Records.Notice> rows = newestFirst(filter(s.notices, n -> n.userUuid.equals(user)));
        return Views.list("Notifications found.", rows, r.page(), n -> {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", n.uuid);
            o.addProperty("title", n.title);
            o.addProperty("description", n.description);
            o.addProperty("full_image_path", n.image);
            o.addProperty("type", n.type);
            o.addProperty("type_uuid", n.typeUuid);
            o.addProperty("created_at", Views.ISO.format(n.createdAt));
            return o;
        });
    }

    // ------------------------------------------------------------------ connection (chat) requests

    private Records.ChatRequest between(String a, String b) {
        for (Records.ChatRequest c : s.chatRequests) {
            if ((c.senderUuid.equals(a) && c.receiverUuid.equals(b)) || (c.senderUuid.equals(b) && c.receiverUuid.equals(a))) {
                return c;
            }
        }
        return null;
    }

    private Records.ChatRequest findChatRequest(String uuid) {
        for (Records.ChatRequest c : s.chatRequests) {
            if (c.uuid.equals(uuid)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject chatRequest(Req r, Records.User me) {
        if (!isMe(r, "sender_uuid", me)) {
            return NOT_YOURS;
        }
        Records.User to = s.users.get(r.text("reciver_uuid"));
        if (to == null || to == me) {
            return fail("User not found.");
        }
        Records.ChatRequest c = between(me.uuid, to.uuid);
        if (c != null && c.accepted) {
            return fail("You are already connected with " + to.name + ".");
        }
        if (c != null && c.receiverUuid.equals(me.uuid)) {
            return fail(to.name + " has already sent you a request.");
        }
        if (c == null) {
            c = new Records.ChatRequest();
            c.uuid = newId();
            c.senderUuid = me.uuid;
            c.receiverUuid = to.uuid;
            s.chatRequests.add(c);
        }
        notify(to.uuid, me, "friend_request", c.uuid, "Connection request", me.name + " wants to connect with you.");
        return ok("Request sent successfully.");
    }

    private JsonObject chatRequestList(Req r, Records.User me) {
        String user = r.text("user_uuid").isEmpty() ? me.uuid : r.text("user_uuid");
        List<Records.ChatRequest> rows = newestFirst(filter(s.chatRequests, c -> c.senderUuid.equals(user) || c.receiverUuid.equals(user)));
        return Views.list("Requests found.", rows, r.page(), c -> {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", c.uuid);
            o.addProperty("is_accept", c.accepted ? 1 : 0);
            o.addProperty("is_request", !c.accepted && c.senderUuid.equals(user));
            o.addProperty("has_request", !c.accepted && c.receiverUuid.equals(user));
            o.addProperty("mute", c.mute ? 1 : 0);
            o.addProperty("mute_by", c.muteBy);
            o.add("sender", v.party(s.users.get(c.senderUuid)));
            o.add("reciver", v.party(s.users.get(c.receiverUuid)));
            o.add("sender_data", v.party(s.users.get(c.senderUuid)));
            o.add("reciver_data", v.party(s.users.get(c.receiverUuid)));
            return o;
        });
    }

    private JsonObject chatRequestAnswer(Req r, Records.User me) {
        Records.ChatRequest c = findChatRequest(r.text("request_uuid"));
        if (c == null) {
            return fail("Request not found.");
        }
        if (!c.senderUuid.equals(me.uuid) && !c.receiverUuid.equals(me.uuid)) {
            return fail("This request does not involve you.");
        }
        boolean accept = "true".equalsIgnoreCase(r.text("is_accept"));
        if (accept && c.accepted) {
            return fail("You are already connected.");
        }
        if (accept && c.senderUuid.equals(me.uuid)) {
            // The sender's "Resend" button sends "true": remind the receiver.
            notify(c.receiverUuid, me, "friend_request", c.uuid, "Connection request", me.name + " wants to connect with you.");
            return ok("Request sent again.");
        }
        if (accept) {
            c.accepted = true;
            notify(c.senderUuid, me, "friend_request", c.uuid, "Connection accepted", me.name + " accepted your connection request.");
            return ok("Request accepted.");
        }
        s.chatRequests.remove(c);
        if (c.accepted) {
            return ok("Connection removed.");
        }
        return ok(c.receiverUuid.equals(me.uuid) ? "Request rejected." : "Request cancelled.");
    }

    private JsonObject chatMute(Req r, Records.User me) {
        Records.ChatRequest c = findChatRequest(r.text("request_uuid"));
        if (c == null || (!c.senderUuid.equals(me.uuid) && !c.receiverUuid.equals(me.uuid))) {
            return fail("Request not found.");
        }
        if ("true".equalsIgnoreCase(r.text("mute"))) {
            c.mute = true;
            c.muteBy = me.uuid;
            return ok("Chat muted.");
        }
        if (c.mute && !me.uuid.equals(c.muteBy)) {
            return fail("Only the user who muted this chat can unmute it.");
        }
        c.mute = false;
        c.muteBy = null;
        return ok("Chat unmuted.");
    }

    private JsonObject friendInfo(Req r, Records.User me) {
        Records.User other = s.users.get(r.text("uuid"));
        if (other == null) {
            return fail("User not found.");
        }
        Records.ChatRequest c = between(me.uuid, other.uuid);
        JsonObject d = new JsonObject();
        d.addProperty("uuid", c == null ? null : c.uuid);
        d.addProperty("is_accept", c != null && c.accepted ? 1 : 0);
        d.addProperty("is_request", c != null && !c.accepted && c.senderUuid.equals(me.uuid));
        d.addProperty("has_request", c != null && !c.accepted && c.receiverUuid.equals(me.uuid));
        d.addProperty("mute", c != null && c.mute ? 1 : 0);
        d.addProperty("mute_by", c == null ? null : c.muteBy);
        JsonObject out = ok("Connection found.");
        out.add("data", d);
        return out;
    }
}
