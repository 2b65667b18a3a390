/*
 * Views.java: part of the replacement backend server (stubs/server, see StubServer.java).
 * Turns the in-memory records into the JSON shapes the app's Gson models read (keys as in the
 * response classes that com.nornetec.retrofit.API names). Viewer-relative values
 * (is_purchased, is_review, doc_status, request flags) are computed here from the records.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * Builds the app's JSON shapes directly from the StubServer's lists, maps and data.json, and
 * computes viewer-relative flags on each call through s.api. page slices a list into PER_PAGE
 * rows, and list wraps that slice in the success/message envelope. Lookups of subjects, streams
 * and places scan data.json linearly and give null or "" when nothing matches. note, query and
 * personRow compose userCommon, subject and streamOfSubject.
 */
final class Views {
    static final int PER_PAGE = 10;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    /** Microseconds, as in "2024-01-15T08:30:00.144944Z". */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.ENGLISH).withZone(ZoneOffset.UTC);

    private final StubServer s;

    Views(StubServer s) {
        this.s = s;
    }

    // ------------------------------------------------------------------ paging and envelopes

    static JsonObject status(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }

    /** {data: [rows of this page], meta: {current_page, per_page, last_page, total}}. */
    static <T> JsonObject page(List<T> all, int page, Function<T, JsonElement> row) {
        JsonArray rows = new JsonArray();
        // For example, 23 items and page 2 give rows 10 to 19, last_page (23+9)/10 = 3 and total
        // 23. A page past the end gives no rows but keeps the meta.
        int from = (page - 1) * PER_PAGE;
        for (int i = from; i < all.size() && i < from + PER_PAGE; i++) {
            rows.add(row.apply(all.get(i)));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("per_page", PER_PAGE);
        // An empty list still reports last_page 1.
        meta.addProperty("last_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE));
        meta.addProperty("total", all.size());
        JsonObject o = new JsonObject();
        o.add("data", rows);
        o.add("meta", meta);
        return o;
    }

    /**
     * A paged list answer. An empty list answers success false ("No data found.", data still
     * present): the app's list screens show their empty text only then.
     */
    static <T> JsonObject list(String message, List<T> all, int page, Function<T, JsonElement> row) {
        JsonObject o = all.isEmpty() ? status(false, "No data found.") : status(true, message);
        o.add("data", page(all, page, row));
        return o;
    }

    // ------------------------------------------------------------------ reference lookups

    JsonObject subjectRef(String uuid) {
        // "subjects" is keyed by stream uuid. The match is copied before stream_uuid is added, so
        // data.json stays unchanged.
        for (String stream : s.data.getAsJsonObject("subjects").keySet()) {
            for (JsonElement e : s.data.getAsJsonObject("subjects").getAsJsonArray(stream)) {
                if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("stream_uuid", stream);
                    return o;
                }
            }
        }
        return null;
    }

    JsonObject streamRef(String uuid) {
        for (JsonElement e : s.data.getAsJsonArray("streams")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A country, state or city by id: {id, name}; null when unknown. */
    JsonObject place(String kind, String id) {
        if (id == null) {
            return null;
        }
        if (kind.equals("countries")) {
            for (JsonElement e : s.data.getAsJsonArray("countries")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
        JsonObject groups = s.data.getAsJsonObject(kind);
        // States and cities are grouped by parent key; every group is searched, and the first id
        // that matches wins.
        for (String key : groups.keySet()) {
            for (JsonElement e : groups.getAsJsonArray(key)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    String placeName(String kind, String id) {
        JsonObject p = place(kind, id);
        return p == null ? "" : p.get("name").getAsString();
    }

    JsonObject idTitle(String kind, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id == null ? "" : id);
        o.addProperty("title", placeName(kind, id));
        o.addProperty("name", placeName(kind, id));
        return o;
    }

    String subjectTitle(String uuid) {
        JsonObject o = subjectRef(uuid);
        return o == null ? "" : o.get("title").getAsString();
    }

    JsonObject subject(String uuid, Records.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", uuid == null ? "" : uuid);
        o.addProperty("title", subjectTitle(uuid));
        o.addProperty("is_purchased", viewer != null && s.api.hasPurchase(viewer.uuid, uuid) ? 1 : 0);
        return o;
    }

    JsonObject streamOfSubject(String subjectUuid) {
        JsonObject ref = subjectRef(subjectUuid);
        JsonObject st = ref == null ? null : streamRef(ref.get("stream_uuid").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("uuid", st == null ? "" : st.get("uuid").getAsString());
        o.addProperty("title", st == null ? "" : st.get("title").getAsString());
        return o;
    }

    static String image(Records.User u, StubServer s) {
        return u.image != null ? u.image : s.data.get("default_avatar").getAsString();
    }

    // ------------------------------------------------------------------ users

    float rating(String uuid) {
        float sum = 0;
        int n = 0;
        for (Records.Review r : s.reviews) {
            if (r.toUuid.equals(uuid)) {
                sum += r.rating;
                n++;
            }
        }
        // Rounds to one decimal: ratings 4, 5 and 5 give 14/3 = 4.67, which rounds to 47/10 = 4.7.
        // With no reviews the result is 0.
        return n == 0 ? 0f : Math.round(sum / n * 10f) / 10f;
    }

    int totalReviews(String uuid) {
        int n = 0;
        for (Records.Review r : s.reviews) {
            // Counts reviews the user both received and gave.
            if (r.toUuid.equals(uuid) || r.fromUuid.equals(uuid)) {
                n++;
            }
        }
        return n;
    }

    int totalNotes(String uuid) {
        int n = 0;
        for (Records.Note note : s.notes) {
            if (note.userUuid.equals(uuid)) {
                n++;
            }
        }
        return n;
    }

    int totalQueries(String uuid) {
        int n = 0;
        for (Records.Query q : s.queries) {
            if (q.fromUuid.equals(uuid) || q.toUuid.equals(uuid)) {
                n++;
            }
        }
        return n;
    }

    /** 1 when viewer has reviewed user. */
    int isReview(Records.User viewer, String userUuid) {
        if (viewer == null) {
            return 0;
        }
        for (Records.Review r : s.reviews) {
            if (r.fromUuid.equals(viewer.uuid) && r.toUuid.equals(userUuid)) {
                return 1;
            }
        }
        return 0;
    }

    private void userCommon(JsonObject o, Records.User u, Records.User viewer) {
        o.addProperty("uuid", u.uuid);
        o.addProperty("name", u.name);
        o.addProperty("full_image_path", image(u, s));
        o.addProperty("university_name", u.universityName);
        o.addProperty("college_name", u.collegeName);
        o.addProperty("preferred_language", u.preferredLanguage);
        o.addProperty("other_information", u.otherInformation);
        o.addProperty("achievements", u.achievements);
        o.addProperty("research_of_expertise", u.researchOfExpertise);
        o.addProperty("education_qualification", u.educationQualification);
        o.addProperty("rating", rating(u.uuid));
        o.addProperty("total_reviews", totalReviews(u.uuid));
        o.addProperty("total_notes", totalNotes(u.uuid));
        o.addProperty("total_queries", totalQueries(u.uuid));
        o.addProperty("is_review", isReview(viewer, u.uuid));
    }

    /** The `user` of note, query and review rows: role and city as strings. */
    JsonObject postUser(Records.User u, Records.User viewer) {
        JsonObject o = new JsonObject();
        userCommon(o, u, viewer);
        o.addProperty("role", u.role);
        o.addProperty("city", placeName("cities", u.city));
        return o;
    }

    String firstSubject(Records.User u) {
        return u.subjects.isEmpty() ? null : u.subjects.get(0);
    }

    /** A professor or student directory row (ProfStudGet_Set / StudGet_Set). */
    JsonObject personRow(Records.User u, Records.User viewer) {
        JsonObject o = new JsonObject();
        userCommon(o, u, viewer);
        // toDays truncates, so an account is new for its first seven full days.
        o.addProperty("is_new", Duration.between(u.createdAt, Instant.now()).toDays() < 7 ? 1 : 0);
        JsonObject role = new JsonObject();
        role.addProperty("title", u.role);
        o.add("role", role);
        JsonObject stream = new JsonObject();
        JsonObject st = streamRef(u.streamUuid == null ? "" : u.streamUuid);
        stream.addProperty("title", st == null ? "" : st.get("title").getAsString());
        o.add("stream", stream);
        o.add("subject", subject(firstSubject(u), viewer));
        JsonObject city = new JsonObject();
        city.addProperty("title", placeName("cities", u.city));
        o.add("city", city);
        return o;
    }

    /** The profile (GetProfileGet_SetList data; its link keys also feed LinksResponse). */
    JsonObject profile(Records.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", u.uuid);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("mobile", u.mobile);
        o.addProperty("country_code", u.countryCode);
        o.addProperty("role", u.role);
        o.addProperty("full_image_path", image(u, s));
        o.addProperty("access_token", u.accessToken);
        o.addProperty("university_name", u.universityName);
        o.addProperty("college_name", u.collegeName);
        o.addProperty("preferred_language", u.preferredLanguage);
        o.addProperty("other_information", u.otherInformation);
        o.addProperty("achievements", u.achievements);
        o.addProperty("research_of_expertise", u.researchOfExpertise);
        o.addProperty("education_qualification", u.educationQualification);
        for (String k : Api.LINK_KEYS) {
            o.addProperty(k, u.links.get(k));
        }
        o.add("city", idTitle("cities", u.city));
        o.add("state", idTitle("states", u.state));
        o.add("country", idTitle("countries", u.country));
        JsonObject st = u.streamUuid == null ? null : streamRef(u.streamUuid);
        if (st != null) {
            o.add("stream", st.deepCopy());
        }
        JsonArray subjects = new JsonArray();
        for (String sub : u.subjects) {
            JsonObject so = new JsonObject();
            so.addProperty("uuid", sub);
            so.addProperty("title", subjectTitle(sub));
            subjects.add(so);
        }
        o.add("subjects", subjects);
        o.addProperty("rating", rating(u.uuid));
        o.addProperty("total_reviews", totalReviews(u.uuid));
        o.addProperty("total_notes", totalNotes(u.uuid));
        o.addProperty("total_queries", totalQueries(u.uuid));
        return o;
    }

    /** A chat-request party {uuid, name, image, full_image_path}. */
    JsonObject party(Records.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", u.uuid);
        o.addProperty("name", u.name);
        o.addProperty("image", image(u, s));
        o.addProperty("full_image_path", image(u, s));
        return o;
    }

    // ------------------------------------------------------------------ files, notes, queries

    static JsonArray files(List<Records.NoteFile> files, String kind) {
        JsonArray a = new JsonArray();
        for (Records.NoteFile f : files) {
            if (f.kind.equals(kind)) {
                JsonObject o = new JsonObject();
                o.addProperty("uuid", f.uuid);
                o.addProperty("file_path", f.url);
                o.addProperty("file_name", f.name);
                a.add(o);
            }
        }
        return a;
    }

    static void addFiles(JsonObject o, List<Records.NoteFile> files) {
        o.add("image_files", files(files, "image"));
        o.add("audio_files", files(files, "audio"));
        o.add("pdf_files", files(files, "pdf"));
        o.add("link_files", files(files, "link"));
    }

    /** A note row: the feed's shape (RegularPostGet_Set) and the my-notes / detail shape together. */
    JsonObject note(Records.Note n, Records.User viewer) {
        Records.User author = s.users.get(n.userUuid);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", n.uuid);
        o.addProperty("slug", n.slug);
        o.addProperty("title", n.title);
        o.addProperty("description", n.description);
        o.addProperty("date", DATE.format(n.createdAt));
        o.addProperty("created_at", ISO.format(n.createdAt));
        o.addProperty("drive_url", n.driveUrl);
        o.addProperty("approve", n.approve);
        o.addProperty("user_uuid", n.userUuid);
        o.addProperty("role", author.role);
        o.add("user", postUser(author, viewer));
        o.add("stream", streamOfSubject(n.subjectUuid));
        o.add("subject", subject(n.subjectUuid, viewer));
        addFiles(o, n.files);
        JsonObject doc = new JsonObject();
        Records.DocRequest d = viewer == null ? null : s.api.docRequestOf(viewer.uuid, n.uuid);
        boolean own = viewer != null && viewer.uuid.equals(n.userUuid);
        doc.addProperty("is_request", d != null);
        // status is 1 for the note's author, or when the viewer's document request was accepted.
        doc.addProperty("status", own || (d != null && d.accepted) ? 1 : 0);
        o.add("doc_status", doc);
        return o;
    }

    /** A query row (QaListGet_Set.QAData.Data); `user` is the other party from the viewer's side. */
    JsonObject query(Records.Query q, Records.User viewer) {
        boolean asker = viewer != null && viewer.uuid.equals(q.fromUuid);
        // When the viewer asked the query, user is the addressee; otherwise, including when there
        // is no viewer, it is the asker.
        Records.User other = s.users.get(asker ? q.toUuid : q.fromUuid);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", q.uuid);
        o.addProperty("title", q.title);
        o.addProperty("description", q.description);
        o.addProperty("date", DATE.format(q.createdAt));
        o.addProperty("created_at", ISO.format(q.createdAt));
        o.addProperty("drive_url", q.driveUrl);
        o.addProperty("is_replied", q.reply != null ? 1 : 0);
        o.addProperty("is_blocked", s.api.isBlocked(q.toUuid, q.fromUuid) ? 1 : 0);
        o.addProperty("from_user_uuid", q.fromUuid);
        o.addProperty("to_user_uuid", q.toUuid);
        o.add("user", postUser(other, viewer));
        o.add("stream", streamOfSubject(q.subjectUuid));
        o.add("subject", subject(q.subjectUuid, viewer));
        addFiles(o, q.files);
        if (q.reply != null) {
            JsonObject r = new JsonObject();
            r.addProperty("uuid", q.reply.uuid);
            r.addProperty("description", q.reply.description);
            r.addProperty("drive_url", q.reply.driveUrl);
            r.addProperty("date", DATE.format(q.reply.createdAt));
            addFiles(r, q.reply.files);
            o.add("reply_data", r);
        }
        return o;
    }
}
