// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served by
// the Maven registry here): an immutable copy of the value at a location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** null, String, Boolean, Long, Double or Map; a fresh copy each call. */
    public Object getValue() { return FirebaseDatabase.copy(value); }

    public <T> T getValue(Class<T> valueType) { return FirebaseDatabase.convert(value, valueType); }

    public DataSnapshot child(String path) {
        DatabaseReference c = ref.child(path);
        String rel = ref.path.isEmpty() ? c.path : c.path.substring(ref.path.length() + 1);
        return new DataSnapshot(c, FirebaseDatabase.at(value, rel));
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (!(value instanceof Map)) return out;
        Map<String, Object> sorted = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) sorted.put((String) e.getKey(), e.getValue());
        for (Map.Entry<String, Object> e : sorted.entrySet())
            out.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
        return out;
    }

    public boolean exists() { return value != null; }

    public String getKey() { return ref.getKey(); }

    public DatabaseReference getRef() { return ref; }
}
