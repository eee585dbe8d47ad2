package com.zalvato.mahjong;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Host-write / guest-read snapshot channel.
 *
 * <p>The host publishes the full game state at
 * {@code tables/<gameType>/<tableId>/snapshot}. Guests listen and apply the
 * latest snapshot whenever it arrives. A dropped snapshot costs nothing: the
 * next one carries the whole state.
 */
public class MpSnapshot {
    private static final String TAG = "MpSnapshot";

    /** Host heartbeat cadence. Must stay well under {@link #BEAT_FRESH_MS}. */
    public static final long BEAT_INTERVAL_MS = 5_000L;
    /** A table whose {@code /meta/lastUsed} beat is younger than this is "PLAYING"
     *  in the table browser. */
    public static final long BEAT_FRESH_MS = 20_000L;

    private DatabaseReference ref;
    private ValueEventListener valueListener;

    /** Latest snapshot JSON seen since the last {@link #applyPendingToWorld()}. Written on the
     *  Firebase callback thread and taken elsewhere in one step, so no newer one is lost. */
    private final AtomicReference<String> pendingJson = new AtomicReference<>();
    /** Last snapshot JSON that was applied. */
    private String lastAppliedJson = null;
    /** True when the most recent {@link #applyPendingToWorld()} applied content that
     *  differs from the previously applied snapshot. */
    public boolean lastApplyWasNew = false;

    private long lastBeatMs = 0;

    private DatabaseReference snapshotRef() {
        MpStats.enableDbDebugLog();
        return FirebaseDatabase.getInstance().getReference()
                .child("tables").child(MpSession.gameType).child(MpSession.tableId)
                .child("snapshot");
    }

    /** Host: serialize the live world and publish it. Also stamps the
     *  {@code /meta/lastUsed} heartbeat (throttled) so other players can tell a live
     *  table from an idle one. */
    public void writeFromWorld() {
        String json = MahjongTurn.toJson();
        // With no serialized world, nothing is written and no heartbeat is sent.
        if (json == null) return;
        snapshotRef().setValue(json);
        beat();
    }

    private void beat() {
        // The throttle runs on the local clock, but the stored value is the server's timestamp,
        // which is what the browser's age uses.
        long now = System.currentTimeMillis();
        // lastBeatMs starts at 0, so the first write always sends a heartbeat.
        if (now - lastBeatMs < BEAT_INTERVAL_MS) return;
        lastBeatMs = now;
        FirebaseDatabase.getInstance().getReference()
                .child("tables").child(MpSession.gameType).child(MpSession.tableId)
                .child("meta").child("lastUsed").setValue(ServerValue.TIMESTAMP);
    }

    /** Guest: start listening. Arrives → {@link #pendingJson} set. */
    public void attach() {
        ref = snapshotRef();
        valueListener = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) {
                String json = s.getValue(String.class);
                // A deleted or non-string snapshot is ignored, and any snapshot still pending is
                // kept.
                if (json != null) pendingJson.set(json);
            }
            @Override public void onCancelled(DatabaseError err) {
                Log.w(TAG, "snapshot listener cancelled: " + err.getMessage());
            }
        };
        ref.addValueEventListener(valueListener);
    }

    /** Guest: apply the newest pending snapshot to the world, if one arrived, recording in
     *  {@link #lastApplyWasNew} whether its content differs from the last applied one.
     *  Returns false if nothing was pending, otherwise the result of applying it. */
    public boolean applyPendingToWorld() {
        String json = pendingJson.getAndSet(null);
        if (json == null) return false;
        // This flag is set before the apply runs, so it reflects a content change even when
        // applyJson returns false.
        lastApplyWasNew = !json.equals(lastAppliedJson);
        lastAppliedJson = json;
        return MahjongTurn.applyJson(json);
    }

    /** Tear down and re-attach the snapshot listener from scratch, cycling the
     *  database connection in between. */
    public void reattach() {
        // Removing the old listener first keeps attach() from leaving two listeners on the same
        // path.
        if (ref != null && valueListener != null) ref.removeEventListener(valueListener);
        // goOffline/goOnline forces a fresh connection before listening again.
        FirebaseDatabase.getInstance().goOffline();
        FirebaseDatabase.getInstance().goOnline();
        attach();
    }

    /** Tear down the listener and drop any pending snapshot. */
    public void detach() {
        if (ref != null && valueListener != null) ref.removeEventListener(valueListener);
        ref = null;
        valueListener = null;
        pendingJson.set(null);
    }
}
