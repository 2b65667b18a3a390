/*
 * Stand-in for com.google.firebase.firestore.CollectionReference (Firestore is not served): a
 * collection (or sub-collection) of the in-memory store. add() stores a new document under a
 * random 20-character id.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath + "/" + documentPath);
    }

    public DocumentReference document() {
        return document(FirebaseFirestore.autoId());
    }

    @SuppressWarnings("unchecked")
    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document();
        firestore.write(ref.getPath(), (Map<String, Object>) data);
        TaskCompletionSource<DocumentReference> source = new TaskCompletionSource<>();
        source.setResult(ref);
        return source.getTask();
    }
}
