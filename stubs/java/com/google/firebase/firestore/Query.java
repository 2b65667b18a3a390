/*
 * Stand-in for com.google.firebase.firestore.Query (Firestore is not served): a query over one
 * collection of the in-memory store. whereEqualTo (exact match), orderBy (ascending; documents
 * without the field are left out, as in Firestore), limit, limitToLast, get, and snapshot
 * listeners that fire at once and again whenever the result changes (local writes included), on
 * the main thread.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters;
    private final List<String> orderFields;
    private final int limit;
    private final boolean limitToLast;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), -1, false);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters,
                  List<String> orderFields, int limit, boolean limitToLast) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orderFields = orderFields;
        this.limit = limit;
        this.limitToLast = limitToLast;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[]{field, FirebaseFirestore.copyValue(value)});
        return new Query(firestore, collectionPath, f, orderFields, limit, limitToLast);
    }

    public Query orderBy(String field) {
        List<String> o = new ArrayList<>(orderFields);
        o.add(field);
        return new Query(firestore, collectionPath, filters, o, limit, limitToLast);
    }

    /**
     * Here a limit of zero gives an empty result and a negative one means no limit, while
     * Firestore rejects any limit below one.
     */
    public Query limit(long limit) {
        return new Query(firestore, collectionPath, filters, orderFields, (int) limit, false);
    }

    /**
     * This stub needs no orderBy here, unlike Firestore, which rejects a limitToLast query that
     * has no orderBy clause when it is run or listened to.
     */
    public Query limitToLast(long limit) {
        return new Query(firestore, collectionPath, filters, orderFields, (int) limit, true);
    }

    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        source.setResult(run());
        return source.getTask();
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(listener);
        synchronized (firestore) {
            firestore.registrations.add(registration);
        }
        registration.schedule();
        return registration;
    }

    QuerySnapshot run() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.list(collectionPath).entrySet()) {
            Map<String, Object> data = e.getValue();
            boolean match = true;
            for (Object[] f : filters) {
                // Objects.equals makes a stored Long 1 miss a filter value of Double 1.0, which
                // Firestore counts as equal.
                match &= data.containsKey((String) f[0]) && Objects.equals(data.get((String) f[0]), f[1]);
            }
            for (String field : orderFields) {
                match &= data.containsKey(field);
            }
            if (match) {
                docs.add(new QueryDocumentSnapshot(collectionPath + "/" + e.getKey(), data));
            }
        }
        // id order first (the store lists by id), then the orderBy fields; the sort is stable
        Collections.sort(docs, (a, b) -> {
            for (String field : orderFields) {
                int c = compareValues(a.get(field), b.get(field));
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        });
        if (limit >= 0 && docs.size() > limit) {
            docs = limitToLast ? new ArrayList<>(docs.subList(docs.size() - limit, docs.size()))
                    : new ArrayList<>(docs.subList(0, limit));
        }
        return new QuerySnapshot(this, docs);
    }

    /** Firestore's order across types: null, boolean, number, timestamp, string, others. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        // Lists, maps and other rank-5 values all tie here, while Firestore orders them further by
        // type and content.
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /** A live listener: re-runs the query after each write and fires when the result changed. */
    class Registration implements ListenerRegistration {
        private final EventListener<QuerySnapshot> listener;
        private List<Object> lastDelivered;
        private boolean scheduled;
        private boolean removed;

        Registration(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        synchronized void schedule() {
            if (scheduled || removed) {
                return;
            }
            scheduled = true;
            firestore.mainHandler.post(this::deliver);
        }

        private void deliver() {
            synchronized (this) {
                scheduled = false;
                if (removed) {
                    return;
                }
            }
            QuerySnapshot snapshot = run();
            List<Object> signature = snapshot.signature();
            if (signature.equals(lastDelivered)) {
                return;
            }
            lastDelivered = signature;
            listener.onEvent(snapshot, null);
        }

        @Override
        public void remove() {
            synchronized (this) {
                removed = true;
            }
            synchronized (firestore) {
                firestore.registrations.remove(this);
            }
        }
    }
}
