// Stand-in for com.google.firebase.database.OnDisconnect (Firebase Realtime Database, not served by
// the Maven registry here): writes queued to run once when the connection drops (goOffline()).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {
    private final FirebaseDatabase db;
    private final String path;

    OnDisconnect(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    /** ServerValue.TIMESTAMP in the value is the time the write runs. */
    public Task<Void> setValue(Object value) {
        db.onDisconnect(path, value, false);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() { return setValue(null); }

    /** Drops the queued writes at this location and below. */
    public Task<Void> cancel() {
        db.onDisconnect(path, null, true);
        return Tasks.forResult(null);
    }
}
