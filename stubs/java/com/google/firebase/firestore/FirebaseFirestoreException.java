/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Firestore is not served):
 * the error type of a snapshot listener; the in-memory store never reports one.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
