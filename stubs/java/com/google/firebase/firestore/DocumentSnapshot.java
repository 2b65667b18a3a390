/*
 * Stand-in for com.google.firebase.firestore.DocumentSnapshot (Firestore is not served): a copy
 * of one document of the in-memory store as it was when read (data null = no such document).
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentSnapshot {

    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return data != null;
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    public Object get(String field) {
        return data == null ? null : FirebaseFirestore.copyValue(data.get(field));
    }

    public <T> T get(String field, Class<T> valueType) {
        Object value = get(field);
        if (value == null) {
            return null;
        }
        if (!valueType.isInstance(value)) {
            throw new RuntimeException("Could not deserialize field '" + field + "': "
                    + value.getClass().getName() + " can't be converted to " + valueType.getName());
        }
        return valueType.cast(value);
    }

    /** id + data, used by the listeners to tell whether a result changed */
    List<Object> signature() {
        List<Object> s = new ArrayList<>();
        s.add(path);
        s.add(data);
        return s;
    }
}
