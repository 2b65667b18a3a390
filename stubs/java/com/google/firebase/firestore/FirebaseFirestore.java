/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore is not served by
 * any registry, and its servers can't be reached here). An in-memory document store, one per
 * application process: collections, sub-collections, auto ids, queries and snapshot listeners.
 * Only the members the app calls. Results and listener events are delivered on the main thread.
 */
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    private static Object instanceOwner;

    /** document path ("users/abc", "chats/a_b/a_b/xyz") -> document data */
    final Map<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings();

    private FirebaseFirestore() {
    }

    /** One store per application process (a new Application, e.g. a new test, starts empty). */
    public static synchronized FirebaseFirestore getInstance() {
        Object owner = ActivityThread.currentApplication();
        if (instance == null || instanceOwner != owner) {
            instance = new FirebaseFirestore();
            instanceOwner = owner;
        }
        return instance;
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    // ---- store internals, used by the references and queries of this package ----

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    static String autoId() {
        StringBuilder sb = new StringBuilder(20);
        for (int i = 0; i < 20; i++) {
            sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : copyMap(data);
    }

    synchronized void write(String path, Map<String, Object> data) {
        documents.put(path, copyMap(data));
        changed();
    }

    /** The documents directly inside a collection, by id order. */
    synchronized Map<String, Map<String, Object>> list(String collectionPath) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            String rest = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : null;
            if (rest != null && rest.indexOf('/') < 0) {
                out.put(rest, copyMap(e.getValue()));
            }
        }
        return out;
    }

    /** Every live listener re-runs its query; it fires only if its result changed. */
    private void changed() {
        for (Query.Registration r : new ArrayList<>(registrations)) {
            r.schedule();
        }
    }

    /** Firestore keeps its own copy of what is written and hands out fresh copies. */
    static Map<String, Object> copyMap(Map<String, ?> in) {
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, ?> e : in.entrySet()) {
            out.put(e.getKey(), copyValue(e.getValue()));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Object copyValue(Object v) {
        if (v instanceof Map) {
            return copyMap((Map<String, ?>) v);
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                out.add(copyValue(o));
            }
            return out;
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        // Firestore stores whole numbers as 64-bit and fractions as doubles
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        return v;
    }
}
