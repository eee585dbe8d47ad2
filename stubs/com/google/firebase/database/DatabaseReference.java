// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not served
// by the Maven registry here): a path into the one in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase db;
    /** "" for the root, else "a/b/c". */
    final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    /** A relative path of one or more keys ("a" or "a/b"); ".info" only right under the root. */
    public DatabaseReference child(String pathString) {
        String p = path;
        String[] keys = pathString.replaceAll("^/+|/+$", "").split("/");
        for (int i = 0; i < keys.length; i++) {
            if (!(p.isEmpty() && i == 0 && keys[i].equals(".info"))) FirebaseDatabase.checkKey(keys[i]);
            p = p.isEmpty() ? keys[i] : p + "/" + keys[i];
        }
        return new DatabaseReference(db, p);
    }

    /** A child under a new key that sorts after every key pushed before it. */
    public DatabaseReference push() { return child(db.pushId()); }

    public String getKey() { return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1); }

    /** Replaces the value here; null deletes it. */
    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Replaces each named child (a key may be a relative path), all in one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> paths = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) paths.put(child(e.getKey()).path, e.getValue());
        db.write(paths);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() { return setValue(null); }

    public void runTransaction(Transaction.Handler handler) { db.transaction(this, handler); }

    public OnDisconnect onDisconnect() { return new OnDisconnect(db, path); }

    /** The listener gets the current value, then every change, on the main thread. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    /** The listener gets the current value once, on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) { db.listen(this, listener, true); }

    /** Stops the listener here, including the events queued for it. */
    public void removeEventListener(ValueEventListener listener) { db.unlisten(path, listener); }
}
