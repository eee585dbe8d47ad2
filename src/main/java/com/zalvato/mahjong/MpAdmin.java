package com.zalvato.mahjong;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Dev-only admin tools for the multiplayer Firebase RTDB, for debugging the
 * online experience. Gated by the player's Google account id against a
 * compiled-in allowlist.
 *
 * <p>The table browser watches {@code /tables} live and enriches each row with
 * whether its host is online ({@code /presence}) plus the players/turn from the
 * snapshot header and the age of {@code meta.lastUsed}.
 */
public class MpAdmin {
    private static final String TAG = "MpAdmin";

    /** Google account ids allowed to use dev tools. */
    private static final Set<String> ALLOWED = new HashSet<>(Arrays.asList(
            "000000000000000000001",
            "000000000000000000002"
    ));

    private static DatabaseReference root() { return FirebaseDatabase.getInstance().getReference(); }

    /** True iff the signed-in player is on the dev allowlist. */
    public static boolean isAllowed() {
        String me = MainActivity.mPlayerId;
        // A player who is not signed in has a null id and is never allowed.
        return me != null && ALLOWED.contains(me);
    }

    /** Hook for an open admin screen to re-check after sign-in lands. */
    public static void refresh() {
        Log.d(TAG, "dev tools allowed=" + isAllowed() + " for " + MainActivity.mPlayerId);
    }

    /** A table row for the table browser. */
    public static class TableInfo {
        public final String gameType, tableId, players;
        public final int turn;
        public final boolean hostOnline;
        public final long beatAgeSecs;   // seconds since last /meta/lastUsed beat; -1 = never
        TableInfo(String gameType, String tableId, String players, int turn,
                  boolean hostOnline, long beatAgeSecs) {
            this.gameType = gameType; this.tableId = tableId; this.players = players;
            this.turn = turn; this.hostOnline = hostOnline; this.beatAgeSecs = beatAgeSecs;
        }
        /** Mid-game: beating within {@link MpSnapshot#BEAT_FRESH_MS}. */
        public boolean isPlaying() {
            // With no heartbeat yet, "playing" means only that the host has a presence entry.
            if (beatAgeSecs < 0) return hostOnline; // no beat yet — fall back to presence
            // The age is in whole seconds, so 19s gives 19000 < 20000 and counts as playing, while
            // 20s does not.
            return beatAgeSecs * 1000L < MpSnapshot.BEAT_FRESH_MS;
        }
        /** Coarse age for idle tables, e.g. "idle 12m" / "idle 3h". */
        public String status() {
            if (beatAgeSecs < 0) return hostOnline ? "live?" : "no host";
            if (isPlaying()) return "PLAYING";
            // Integer division truncates, so 750s shows "idle 12m", 3599s shows "idle 59m" and
            // 7200s shows "idle 2h".
            if (beatAgeSecs < 3600) return "idle " + (beatAgeSecs / 60) + "m";
            return "idle " + (beatAgeSecs / 3600) + "h";
        }
    }

    /** Live listener on {@code /tables}; fires with the current table list whenever it changes.
     *  Replaces any prior listener. */
    private static DatabaseReference watchRef;
    private static ValueEventListener watchListener;

    public interface TablesCallback { void onTables(List<TableInfo> tables); }

    public static void watchTables(TablesCallback cb) {
        // Removing the old listener first keeps at most one /tables listener registered, so the
        // callback never fires twice per change.
        stopWatching();
        watchRef = root().child("tables");
        watchListener = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot tables) {
                // Presence is read once per /tables change. A host going online or offline on its
                // own does not refresh the list until /tables changes again.
                root().child("presence").addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override public void onDataChange(DataSnapshot presence) {
                                Set<String> online = new HashSet<>();
                                for (DataSnapshot c : presence.getChildren()) online.add(c.getKey());
                                cb.onTables(build(tables, online));
                            }
                            // If the presence read is cancelled, the callback is not invoked for
                            // that /tables change.
                            @Override public void onCancelled(DatabaseError err) { /* silent */ }
                        });
            }
            @Override public void onCancelled(DatabaseError err) {
                Log.w(TAG, "watchTables cancelled: " + err.getMessage());
            }
        };
        watchRef.addValueEventListener(watchListener);
    }

    /** Stop the live watch. */
    public static void stopWatching() {
        if (watchRef != null && watchListener != null) watchRef.removeEventListener(watchListener);
        watchRef = null; watchListener = null;
    }

    private static List<TableInfo> build(DataSnapshot tablesSnap, Set<String> online) {
        List<TableInfo> rows = new ArrayList<>();
        for (DataSnapshot type : tablesSnap.getChildren()) {
            for (DataSnapshot table : type.getChildren()) {
                // A missing hostUid becomes the string "null", which is looked up in presence like
                // any other key.
                String host = String.valueOf(
                        table.child("meta").child("hostUid").getValue());
                StringBuilder who = new StringBuilder();
                // Only seats 0 to 3 are listed.
                for (int i = 0; i < 4; i++) {
                    DataSnapshot seat = table.child("seats").child(Integer.toString(i));
                    // Only seats whose bot flag is explicitly false are listed. A missing bot
                    // field counts the same as a bot.
                    if (!Boolean.FALSE.equals(seat.child("bot").getValue())) continue;
                    if (who.length() > 0) who.append(", ");
                    who.append(String.valueOf(seat.child("name").getValue()));
                }
                int turn = -1;
                Object json = table.child("snapshot").getValue();
                if (json != null) {
                    // The turn is the header's "t" field. A missing field or text that is not
                    // valid JSON leaves it at -1.
                    try { turn = new JSONObject(json.toString()).optInt("t", -1); }
                    catch (Exception ignored) { /* malformed header → -1 */ }
                }
                // lastUsed is the host's heartbeat; its age tells active tables from dead ones.
                long beatAgeSecs = -1;
                Object lastUsed = table.child("meta").child("lastUsed").getValue();
                if (lastUsed instanceof Number) {
                    // Clamped at 0, so a lastUsed value ahead of the server clock reads as "just
                    // now" and not as a negative age.
                    beatAgeSecs = Math.max(0, (MpStats.serverNow()
                            - ((Number) lastUsed).longValue()) / 1000);
                }
                rows.add(new TableInfo(type.getKey(), table.getKey(),
                        who.length() == 0 ? "(nobody seated)" : who.toString(),
                        turn, online.contains(host), beatAgeSecs));
            }
        }
        // Actively-playing (beat is fresh) tables first, then by game/table.
        Collections.sort(rows, new Comparator<TableInfo>() {
            @Override public int compare(TableInfo a, TableInfo b) {
                // Playing tables sort before all others. Ties are ordered by game type, then by
                // table id.
                if (a.isPlaying() != b.isPlaying()) {
                    return a.isPlaying() ? -1 : 1;
                }
                int byType = a.gameType.compareTo(b.gameType);
                return byType != 0 ? byType : a.tableId.compareTo(b.tableId);
            }
        });
        return rows;
    }
}
