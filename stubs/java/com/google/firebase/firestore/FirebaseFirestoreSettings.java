/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestoreSettings (Firestore is not served).
 * The in-memory store has no persistence: the cache settings are the memory cache.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    private final LocalCacheSettings cacheSettings = new LocalCacheSettings();

    public LocalCacheSettings getCacheSettings() {
        return cacheSettings;
    }
}
