package com.zalvato.mahjong;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Logger;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The local player's multiplayer identity, presence and records.
 *
 * <p>Database layout written here:
 * {@code /presence/<playerId>} (true while connected, removed on disconnect),
 * {@code /mpactive/<playerId>} = {gameType, tableId, since} for the table being played (removed on
 * disconnect), and the counters {@code /mpstats/<playerId>/joins|created|earnings}.
 */
public class MpStats {
    private static final String TAG = "MpStats";

    /** Game type of the table this player sits at, or null outside a match. */
    public static String activeGameType;

    private static boolean dbLogSet, watchingTime, watchingConnection;
    private static volatile boolean timeKnown;
    private static volatile long serverOffset;

    private static DatabaseReference root() {
        enableDbDebugLog();
        return FirebaseDatabase.getInstance().getReference();
    }

    /** The anonymous sign-in uid: the player's id at tables and in presence. "" if not signed in. */
    public static String playerId() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == null) auth.signInAnonymously();
        FirebaseUser user = auth.getCurrentUser();
        return user == null ? "" : user.getUid();
    }

    /** The name shown at the table: the player's name setting. */
    public static String playerName() { return Settings.username; }

    /**
     * Gives the player a name if they have none (saved to the preferences), signs in and marks
     * the player online, then runs {@code done}.
     */
    public static void ensureNameAndOnline(Context ctx, Runnable done) {
        Settings.username = ctx.getSharedPreferences(Settings.defaultPrefFileName, 0)
                .getString("prefUsername", Settings.username);
        Settings.ensureDisplayName(ctx);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            startConnectionWatch();
            done.run();
            return;
        }
        auth.signInAnonymously().addOnCompleteListener(task -> {
            if (task.isSuccessful()) startConnectionWatch();
            else Log.w(TAG, "anonymous sign-in failed", task.getException());
            done.run();
        });
    }

    /** With prefDebug on, turns on the database client's debug log (once, before other use). */
    public static void enableDbDebugLog() {
        if (dbLogSet) return;
        dbLogSet = true;
        if (!Settings.DebugEnabled) return;
        try {
            FirebaseDatabase.getInstance().setLogLevel(Logger.Level.DEBUG);
        } catch (RuntimeException e) {
            Log.w(TAG, "database debug log not set: " + e.getMessage());
        }
    }

    /** Follows the server clock's offset from ours. */
    public static void watchServerTime() {
        if (watchingTime) return;
        watchingTime = true;
        root().child(".info").child("serverTimeOffset").addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) {
                Object v = s.getValue();
                if (v instanceof Number) {
                    serverOffset = ((Number) v).longValue();
                    timeKnown = true;
                }
            }
            @Override public void onCancelled(DatabaseError e) { watchingTime = false; }
        });
    }

    public static boolean serverTimeKnown() { return timeKnown; }

    /** The estimated server time, in ms. */
    public static long serverNow() { return System.currentTimeMillis() + serverOffset; }

    /** Keeps presence up: writes it, with its removal on disconnect, each time the client connects. */
    public static void startConnectionWatch() {
        if (watchingConnection) return;
        watchingConnection = true;
        root().child(".info").child("connected").addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) {
                String id = playerId();
                if (!Boolean.TRUE.equals(s.getValue()) || id.isEmpty()) return;
                DatabaseReference presence = root().child("presence").child(id);
                presence.onDisconnect().removeValue();
                presence.setValue(true);
            }
            @Override public void onCancelled(DatabaseError e) { watchingConnection = false; }
        });
    }

    /** Records the table this player now plays at, until they disconnect. */
    public static void enterMultiplayer(String gameType, String tableId) {
        String id = playerId();
        if (id.isEmpty()) return;
        Map<String, Object> active = new HashMap<>();
        active.put("gameType", gameType);
        active.put("tableId", tableId);
        active.put("since", ServerValue.TIMESTAMP);
        DatabaseReference ref = root().child("mpactive").child(id);
        ref.onDisconnect().removeValue();
        ref.setValue(active);
    }

    public static void recordJoin(String gameType) { add("joins", 1, gameType); }

    public static void recordGameCreated(String gameType) { add("created", 1, gameType); }

    public static void addEarnings(int amount) { add("earnings", amount, activeGameType); }

    /** Adds to one of the player's counters, in a transaction. */
    private static void add(String counter, final long by, String gameType) {
        String id = playerId();
        if (id.isEmpty()) return;
        Log.d(TAG, counter + " += " + by + " (" + gameType + ")");
        root().child("mpstats").child(id).child(counter).runTransaction(new Transaction.Handler() {
            @Override public Transaction.Result doTransaction(MutableData cur) {
                Object v = cur.getValue();
                cur.setValue((v instanceof Number ? ((Number) v).longValue() : 0L) + by);
                return Transaction.success(cur);
            }
            @Override public void onComplete(DatabaseError e, boolean committed, DataSnapshot s) {
                if (!committed) Log.w(TAG, counter + " not recorded" + (e == null ? "" : ": " + e.getMessage()));
            }
        });
    }
}
