/*
 * Stand-in for com.google.firebase.firestore.QuerySnapshot (Firestore is not served): the result
 * of a query over the in-memory store, in query order.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final Query query;
    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(Query query, List<QueryDocumentSnapshot> documents) {
        this.query = query;
        this.documents = documents;
    }

    public Query getQuery() {
        return query;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return new ArrayList<>(documents).iterator();
    }

    /**
     * signature() has no counterpart in the public QuerySnapshot; it collects each document's
     * signature, in query order.
     */
    List<Object> signature() {
        List<Object> s = new ArrayList<>();
        for (DocumentSnapshot d : documents) {
            s.add(d.signature());
        }
        return s;
    }
}
