/*
 * Records.java: part of the replacement backend server (stubs/server, see StubServer.java).
 * The in-memory records the server keeps: users, notes and their files, queries and replies,
 * reviews, blocks, connection requests, document requests, purchases, notifications and pushes.
 * Fields are public so that tests can read the server's state (they should not write it).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Records {
    private Records() {
    }

    public static final String STUDENT = "STUDENT";
    public static final String PROFESSOR = "PROFESSOR";

    /** A registered account (role STUDENT or PROFESSOR). */
    public static class User {
        public String uuid;
        public String role;
        public String name;
        public String email;
        public String password;
        public String mobile;
        public String countryCode;
        public String country;
        public String state;
        public String city;
        public String streamUuid;
        public List<String> subjects = new ArrayList<>();
        public String universityName;
        public String collegeName;
        public String preferredLanguage;
        public String otherInformation;
        public String educationQualification;
        public String researchOfExpertise;
        public String achievements;
        public String image;
        public String accessToken;
        public boolean verified;
        /** research_gate, google_scholar, linkedin, twitter, facebook, instagram (absent = not set). */
        public Map<String, String> links = new LinkedHashMap<>();
        public Instant createdAt = Instant.now();
    }

    /** An uploaded attachment (kind image, pdf or audio) or a link (kind link, url = the link). */
    public static class NoteFile {
        public String uuid;
        public String kind;
        public String url;
        public String name;
    }

    /** A note posted by a user in a subject. approve: 0 pending, 1 approved, 2 rejected. */
    public static class Note {
        public String uuid;
        public String slug;
        public String userUuid;
        public String subjectUuid;
        public String title;
        public String description;
        public String driveUrl;
        public int approve;
        public List<NoteFile> files = new ArrayList<>();
        public Instant createdAt = Instant.now();
    }

    /** A professor's reply to a query. */
    public static class Reply {
        public String uuid;
        public String userUuid;
        public String description;
        public String driveUrl;
        public List<NoteFile> files = new ArrayList<>();
        public Instant createdAt = Instant.now();
    }

    /** A query from a student (fromUuid) to a professor (toUuid). */
    public static class Query {
        public String uuid;
        public String fromUuid;
        public String toUuid;
        public String subjectUuid;
        public String title;
        public String description;
        public String driveUrl;
        public List<NoteFile> files = new ArrayList<>();
        public Reply reply;
        public Instant createdAt = Instant.now();
    }

    /** A student's review of a professor for a subject. */
    public static class Review {
        public String uuid;
        public String fromUuid;
        public String toUuid;
        public String subjectUuid;
        public float rating;
        public String description;
        public Instant createdAt = Instant.now();
    }

    /** A professor muting (blocking) a student: no queries and reviews from them. */
    public static class Block {
        public String professorUuid;
        public String studentUuid;
        public Instant createdAt = Instant.now();
    }

    /** A connection ("chat") request; accepted = friends. muteBy is null when nobody muted. */
    public static class ChatRequest {
        public String uuid;
        public String senderUuid;
        public String receiverUuid;
        public boolean accepted;
        public boolean mute;
        public String muteBy;
        public Instant createdAt = Instant.now();
    }

    /** A request by senderUuid for access to the documents of receiverUuid's note. */
    public static class DocRequest {
        public String uuid;
        public String senderUuid;
        public String receiverUuid;
        public String noteUuid;
        public boolean accepted;
        public Instant createdAt = Instant.now();
    }

    /** A purchase of a subject package, recorded as the app sends it. */
    public static class Purchase {
        public String uuid;
        public String userUuid;
        public String packageUuid;
        public String subjectUuid;
        public String durationInDays;
        public String price;
        public String paymentId;
        public Instant purchasedAt = Instant.now();
        public Instant validUntil;
    }

    /** An entry of a user's notification inbox. type: review, note, query, friend_request, doc_request. */
    public static class Notice {
        public String uuid;
        public String userUuid;
        public String title;
        public String description;
        public String image;
        public String type;
        public String typeUuid;
        public Instant createdAt = Instant.now();
    }

    /** A push message posted to /fcm/send (by the app's FCMNotificationSender). */
    public static class Push {
        public JsonObject body;
    }

    /** An uploaded or seeded file served at /files/{path}. */
    public static class StoredFile {
        public String path;
        public String contentType;
        public byte[] bytes;
    }
}
