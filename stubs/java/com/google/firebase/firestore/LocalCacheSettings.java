/*
 * Stand-in for com.google.firebase.firestore.LocalCacheSettings (Firestore is not served).
 * The app only reads it and discards it; the stand-in store lives in memory.
 */
package com.google.firebase.firestore;

public class LocalCacheSettings {
}
