package com.zalvato.mahjong;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds/claims an open table seat and manages the lifecycle of this player's
 * slot within a table.
 *
 * <p>{@link #join} claims a free BOT seat at a live table of the game type, or
 * hosts a new table when none is joinable. Tables that are husks, silent or
 * dead are deleted while browsing.
 */
public class MpMatch {

    private static final String TAG = "MpMatch";
    private static final int MAX_TRIES = 6;

    /**
     * Every public entry point delivers exactly one onJoined call per request, either success or
     * failure, including across retries.
     */
    public interface JoinCallback { void onJoined(boolean success); }

    /**
     * Every reference is built through this method, so debug logging is enabled on each call.
     */
    private static DatabaseReference root() { MpStats.enableDbDebugLog(); return FirebaseDatabase.getInstance().getReference(); }
    private static DatabaseReference tableRef(String gt, String id) {
        return root().child("tables").child(gt).child(id);
    }
    private static DatabaseReference seatRef(String gt, String id, int seat) {
        return tableRef(gt, id).child("seats").child(Integer.toString(seat));
    }

    /** Bot (or never-claimed) = seat missing or not "bot":false. Only READ from snapshots. */
    private static boolean isBotSeat(DataSnapshot seat) {
        // Any value other than Boolean.FALSE, such as true, a missing key or a string, counts as a
        // BOT seat.
        if (!seat.exists()) return true;
        return !Boolean.FALSE.equals(seat.child("bot").getValue());
    }

    /** Minimum gap between a table's push-id time and its lastUsed for the beat to count as proven. */
    private static final long BEAT_PROOF_MS = 120_000;
    private static final long JOIN_BEAT_FRESH_MS = 120_000;
    private static final long REAP_BEAT_DEAD_MS = 10 * 60_000;

    /**
     * Proven server-clock time of a table's host beat: the push-id timestamp
     * must be known and lastUsed must be more than 120s after it. Returns -1
     * when the proof isn't established.
     */
    private static long provenBeat(DataSnapshot table) {
        if (!MpStats.serverTimeKnown()) return -1;
        Object v = table.child("meta").child("lastUsed").getValue();
        if (!(v instanceof Number)) return -1;
        long ts = ((Number) v).longValue();
        long pid = pushIdToMs(table.getKey());
        // The push-id time marks when the table was created, and lastUsed starts at that same
        // moment (ServerValue.TIMESTAMP at creation). Requiring a gap of more than 120s proves the
        // host wrote at least one later beat. For example, pid 1,000,000 and ts 1,100,000 is a
        // 100,000 gap and returns -1, while ts 1,200,001 proves the beat.
        if (pid == -1 || ts - pid <= BEAT_PROOF_MS) return -1;
        return ts;
    }

    /** Live beat: lastUsed within the joinable window of server time. */
    private static boolean isBeating(DataSnapshot table) {
        if (!MpStats.serverTimeKnown()) return false;
        Object v = table.child("meta").child("lastUsed").getValue();
        if (!(v instanceof Number)) return false;
        // A negative age means lastUsed is ahead of our server-time estimate, and that does not
        // count as beating. Example: serverNow 500,000 and lastUsed 400,000 give age 100,000,
        // which is under 120,000, so the table is beating.
        long age = MpStats.serverNow() - ((Number) v).longValue();
        return age >= 0 && age < JOIN_BEAT_FRESH_MS;
    }

    /** The 64-symbol push-id alphabet (ascending ASCII). */
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** Firebase push-id timestamp: first 8 chars encode the ms time, base64. */
    private static long pushIdToMs(String id) {
        if (id == null || id.length() < 8) return -1;
        long t = 0;
        for (int i = 0; i < 8; i++) {
            // A character outside the alphabet makes the id unreadable, so provenBeat can never
            // prove that table.
            int v = PUSH_CHARS.indexOf(id.charAt(i));
            if (v == -1) return -1;
            // Eight base-64 digits, most significant first, give 48 bits.
            t = t * 64 + v;
        }
        // Sanity window: 2015..2100.
        return (t >= 1420070400000L && t <= 4102444800000L) ? t : -1;
    }

    /** Click Join: auto-pick a table (quick play), or host one. */
    public static void join(String gameType, JoinCallback cb) {
        join(gameType, cb, 0, true, null);
    }

    /** Host a private table for a room code. */
    public static void createPrivate(String code, JoinCallback cb) {
        // A table is always created, even if the code is already in use. migrate=false marks it as
        // a private table.
        createTable("priv:" + code, rulesFromSettings(), false, cb);
    }

    /** Join a private table by room code; never creates one.
     *  The host's hand-rules override yours. */
    public static void joinPrivate(String code, JoinCallback cb) {
        // The "priv:" prefix must match createPrivate, since both use it as the gameType path
        // segment.
        join("priv:" + code, cb, 0, false, null);
    }

    /** Join/host by tournament code: the tournament config's rules become the
     *  table's rules. */
    public static void joinTournament(String code, JoinCallback cb) {
        MpTournament.readConfig(code, (ok, rules) -> {
            if (!ok) { cb.onJoined(false); return; }
            applyTableRules(rules);
            // Tournament rules are adopted before browsing and also stored in any table this
            // player ends up hosting.
            join("trn:" + code, cb, 0, true, rules);
        });
    }

    /** This player's current hand-rules, in table-meta form. */
    private static Map<String, Object> rulesFromSettings() {
        Map<String, Object> rules = new HashMap<>();
        rules.put("level", Settings.level);
        rules.put("flowers", Settings.flowersEnabled);
        rules.put("special", Settings.specialHandsEnabled);
        return rules;
    }

    /** Adopt the hosting table's rules for the match (snapshot first, so
     *  leaving restores yours). A null map changes nothing. */
    private static void applyTableRules(Map<String, Object> rules) {
        if (rules == null) return;
        MpSession.saveOriginalRules();   // snapshot BEFORE adopting (leave restores yours)
        Object lv = rules.get("level");
        if (lv instanceof Number) Settings.level = ((Number) lv).intValue();
        // Only level and special are adopted here.
        Object sp = rules.get("special");
        // Any non-null value other than Boolean.TRUE turns special hands off.
        if (sp != null) Settings.specialHandsEnabled = Boolean.TRUE.equals(sp);
    }

    private static void join(String gameType, JoinCallback cb, int depth,
                             boolean autoHost, Map<String, Object> hostRules) {
        // depth counts lost seat races. Each retry re-reads presence and tables from scratch, and
        // after MAX_TRIES (6) attempts the callback gets false.
        if (depth >= MAX_TRIES) {
            android.util.Log.w(TAG, "join gave up after " + depth + " tries");
            cb.onJoined(false); return;
        }
        // The beat checks need the server-time offset.
        MpStats.watchServerTime();
        root().child("presence").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot pres) {
                Set<String> online = new HashSet<>();
                for (DataSnapshot c : pres.getChildren()) online.add(c.getKey());

                root().child("tables").child(gameType)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot tables) {
                        // Browse tables: delete dead ones, then claim a free BOT
                        // seat at the first live table whose host is seated.
                        for (DataSnapshot t : tables.getChildren()) {
                            DataSnapshot seats = t.child("seats");
                            String hostUid = String.valueOf(
                                    t.child("meta").child("hostUid").getValue());
                            // String.valueOf turns a missing hostUid into "null". A table we host
                            // here is a leftover from an earlier session, so it is deleted rather
                            // than joined.
                            if (hostUid.equals(MpStats.playerId())) {
                                tableRef(gameType, t.getKey()).removeValue();   // own
                                continue;                                       // leftover
                            }
                            // The literal "null" comes from String.valueOf on a missing hostUid.
                            if ("null".equals(hostUid) || hostUid.isEmpty()) {
                                // No owner: delete on sight.
                                android.util.Log.d(TAG, "deleting husk table (no hostUid) "
                                        + t.getKey());
                                tableRef(gameType, t.getKey()).removeValue();
                                continue;
                            }
                            boolean beating = isBeating(t);
                            long beat = provenBeat(t);
                            long beatAge =
                                    beat == -1 ? -1 : MpStats.serverNow() - beat;
                            // beatAge is -1 whenever the beat is unproven, so unproven tables
                            // never hit this branch or the next one and fall through to the
                            // presence check. Example: a proven beat 660s old gives 660,000 >
                            // 600,000, so the table is deleted. At 300s it gives 300,000, which is
                            // above 120,000 but not above 600,000, so it is only skipped below.
                            if (!beating && beatAge > REAP_BEAT_DEAD_MS) {
                                // Proven beat silent for over 10 minutes: delete.
                                android.util.Log.d(TAG, "deleting silent table "
                                        + t.getKey() + " (beat "
                                        + beatAge / 1000 + "s old)");
                                tableRef(gameType, t.getKey()).removeValue();
                                continue;
                            }
                            // isBeating is already false for any beat 120s or older, so a proven
                            // beat between 120s and 10 minutes old lands here. The table is left
                            // alone rather than joined.
                            if (!beating && beatAge > JOIN_BEAT_FRESH_MS) {
                                // Gone quiet but not yet reapable: skip without deleting.
                                android.util.Log.d(TAG, "skipping quiet table "
                                        + t.getKey() + " (beat "
                                        + beatAge / 1000 + "s old)");
                                continue;
                            }
                            // Host counts as alive while beating or online.
                            boolean hostAlive = beating || online.contains(hostUid);
                            // A human other than the host keeps a table from being deleted even
                            // when its host is unreachable. Such a table is still never joined
                            // (see the hostAlive check below).
                            boolean anyHuman = false;
                            for (int s = 0; s < 4; s++) {
                                DataSnapshot sd = seats.child(Integer.toString(s));
                                if (Boolean.FALSE.equals(sd.child("bot").getValue())
                                        && !hostUid.equals(
                                                String.valueOf(sd.child("uid").getValue()))) {
                                    anyHuman = true;
                                    break;
                                }
                            }
                            if (!hostAlive && !anyHuman) {
                                android.util.Log.d(TAG, "deleting dead table "
                                        + t.getKey());
                                tableRef(gameType, t.getKey()).removeValue();
                                continue;
                            }
                            if (!hostAlive) continue;
                            // The host must hold a human seat for the table to be joinable.
                            int hostSeat = -1;
                            for (int s = 0; s < 4; s++) {
                                DataSnapshot sd = seats.child(Integer.toString(s));
                                if (Boolean.FALSE.equals(sd.child("bot").getValue())
                                        && hostUid.equals(String.valueOf(sd.child("uid").getValue()))) {
                                    // Only the first seat holding the host's uid is used.
                                    if (hostSeat == -1) hostSeat = s;
                                }
                            }
                            if (hostSeat == -1) continue;
                            // Prefer the seat across from the host, then the next ones; never seat 0.
                            int[] order = { (hostSeat + 2) % 4,
                                    (hostSeat + 1) % 4, (hostSeat + 3) % 4 };
                            int chosen = -1;
                            for (int seat : order) {
                                if (seat != 0 && isBotSeat(seats.child(Integer.toString(seat)))) {
                                    chosen = seat;
                                    break;
                                }
                            }
                            // The first table with a free seat wins, and the return skips
                            // auto-hosting. If meta/rules is absent, the map is null and
                            // applyTableRules changes nothing.
                            if (chosen != -1) {
                                joinSeat(gameType, t.getKey(), chosen, hostUid,
                                        (Map<String, Object>) t.child("meta").child("rules").getValue(),
                                        cb, depth, autoHost, hostRules);
                                return;
                            }
                        }
                        // Nothing free — host your own if allowed, else come up empty.
                        if (autoHost) createTable(gameType, hostRules, true, cb);
                        else { android.util.Log.d(TAG,
                                "no joinable table under " + gameType + " -> onJoined(false)");
                                cb.onJoined(false); }
                    }
                    @Override public void onCancelled(DatabaseError e) {
                        android.util.Log.w(TAG, "join tables read cancelled: " + e.getMessage());
                        cb.onJoined(false);
                    }
                });
            }
            @Override public void onCancelled(DatabaseError e) {
                android.util.Log.w(TAG, "join presence read cancelled: " + e.getMessage());
                cb.onJoined(false);
            }
        });
    }

    private static void joinSeat(String gameType, String tableId, int seat, String hostUid,
                                 Map<String, Object> rules,
                                 JoinCallback cb, int depth, boolean autoHost, Map<String, Object> hostRules) {
        // Never seize the host's seat 0.
        if (seat == 0) {
            android.util.Log.w(TAG, "refusing to claim seat 0 (host seat) at " + gameType + "/" + tableId);
            join(gameType, cb, depth + 1, autoHost, hostRules);
            return;
        }
        String myId = MpStats.playerId();
        String myName = MpStats.playerName();
        seatRef(gameType, tableId, seat).runTransaction(new Transaction.Handler() {
            @Override public Transaction.Result doTransaction(MutableData cur) {
                Object v = cur.getValue();
                // This is the same free test as isBotSeat: no value, or a map without bot:false. A
                // non-map value counts as taken.
                boolean free = (v == null) ||
                        (v instanceof Map && !Boolean.FALSE.equals(((Map<String, Object>) v).get("bot")));
                // An abort arrives in onComplete with committed false and leads to a fresh browse
                // at depth + 1. A transaction error also reports committed false, so it retries
                // too.
                if (!free) return Transaction.abort();   // became human — race lost
                Map<String, Object> filled = new HashMap<>();
                filled.put("uid", myId);
                filled.put("name", myName);
                filled.put("bot", false);
                cur.setValue(filled);
                return Transaction.success(cur);
            }
            @Override public void onComplete(DatabaseError e, boolean committed, DataSnapshot s) {
                if (committed) {
                    android.util.Log.d(TAG, "claimed seat " + seat + " at "
                            + gameType + "/" + tableId + " host=" + hostUid);
                    MpStats.recordJoin(gameType);
                    // These rules come from the snapshot taken while browsing, and are null when
                    // the table has none.
                    applyTableRules(rules);   // adopt host rules
                    setupSession(gameType, tableId, seat, hostUid);
                    cb.onJoined(true);
                } else {
                    // someone else took the seat first — try again
                    android.util.Log.d(TAG, "seat race lost, retrying join (attempt "
                            + (depth + 1) + ")");
                    join(gameType, cb, depth + 1, autoHost, hostRules);
                }
            }
        });
    }

    /** Create a fresh table with you at seat 0 and 3 BOT seats. */
    private static void createTable(String gameType, JoinCallback cb) { createTable(gameType, null, true, cb); }

    private static void createTable(String gameType, Map<String, Object> hostRules, boolean migrate,
                                    JoinCallback cb) {
        String myId = MpStats.playerId();
        String myName = MpStats.playerName();
        // push() generates a key whose leading characters encode the creation time, which is what
        // pushIdToMs reads back.
        DatabaseReference tref = root().child("tables").child(gameType).push();
        String id = tref.getKey();

        Map<String, Object> seat0 = new HashMap<>();
        seat0.put("uid", myId);
        seat0.put("name", myName);
        seat0.put("bot", false);

        Map<String, Object> botSeat = new HashMap<>();
        botSeat.put("bot", true);

        Map<String, Object> seats = new HashMap<>();
        seats.put("0", seat0);
        seats.put("1", new HashMap<>(botSeat));
        seats.put("2", new HashMap<>(botSeat));
        seats.put("3", new HashMap<>(botSeat));

        Map<String, Object> meta = new HashMap<>();
        meta.put("hostUid", myId);
        // Only private tables (createPrivate) pass migrate=false. All other tables omit the key.
        if (!migrate) meta.put("migrate", false);
        if (hostRules != null) meta.put("rules", hostRules);   // rules fixed at creation
        // At creation lastUsed equals the push time to within clock skew, so provenBeat fails
        // until a later beat is written.
        meta.put("lastUsed", ServerValue.TIMESTAMP);

        Map<String, Object> table = new HashMap<>();
        table.put("meta", meta);
        table.put("seats", seats);
        // The write is not awaited. The session is set up and the callback reports success before
        // the server confirms.
        tref.setValue(table);
        MpStats.recordGameCreated(gameType);
        android.util.Log.d(TAG, "created table " + gameType + "/" + id + " as host (seat 0)");

        // The creator is both host and seat 0.
        setupSession(gameType, id, 0, myId);
        cb.onJoined(true);
    }

    /** Watch a table read-only, viewing seat 0. Fails if the table has no host. */
    public static void spectate(String gameType, String tableId, JoinCallback cb) {
        root().child("tables").child(gameType).child(tableId).child("meta").child("hostUid")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot snap) {
                        Object host = snap.getValue();
                        if (host == null) {
                            android.util.Log.d(TAG, "spectate: no host on " + gameType + "/" + tableId);
                            cb.onJoined(false); return;
                        }
                        MpSession.gameType = gameType;
                        MpSession.tableId = tableId;
                        MpSession.hostUid = host.toString();
                        MpSession.localUid = MpStats.playerId();
                        MpSession.spectator = true;
                        // Spectators claim no seat and arm no disconnect hook.
                        MpSession.setViewSeat(0);      // watch seat 0 from the start
                        MpSession.nextSeq = 0;
                        World.hostLeft = false;
                        android.util.Log.d(TAG, "spectating " + gameType + "/" + tableId + " host=" + MpSession.hostUid);
                        cb.onJoined(true);
                    }
                    @Override public void onCancelled(DatabaseError e) {
                        android.util.Log.w(TAG, "spectate cancelled: " + e.getMessage());
                        cb.onJoined(false);
                    } });
    }

    /** DEV/TEST ONLY: delete a table outright so a fresh one gets created. */
    public static void killTable(String gameType, String tableId) {
        android.util.Log.d(TAG, "DEV kill table " + gameType + "/" + tableId);
        tableRef(gameType, tableId).removeValue();
        // Clear any mpactive entries that still point at this table.
        root().child("mpactive").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) {
                for (DataSnapshot c : snap.getChildren()) {
                    Object tid = c.child("tableId").getValue();
                    if (tid != null && tableId.equals(tid.toString())) {
                        android.util.Log.d(TAG, "  clearing dangling mpactive/" + c.getKey());
                        c.getRef().removeValue();
                    }
                }
            }
            @Override public void onCancelled(DatabaseError e) {} });
    }

    private static void setupSession(String gameType, String tableId, int seat, String hostUid) {
        MpSession.gameType = gameType;
        MpSession.tableId = tableId;
        MpSession.localSeat = seat;
        MpSession.localUid = MpStats.playerId();
        MpSession.hostUid = hostUid;
        MpSession.nextSeq = 0;
        World.localSeat = seat;
        World.hostLeft = false;
        hostLeaving = false;
        promoting = false;
        MpStats.activeGameType = gameType;
        // armSeat skips a seat equal to armedSeat. Clearing it first makes sure this table's seat
        // gets a hook even when the number matches the previous one.
        armedSeat = -1;
        // Arm the disconnect hook for our seat.
        armSeat(seat);
        MpStats.startConnectionWatch();
        listenSeats(gameType, tableId);
        listenMeta(gameType, tableId);
    }

    // ---- Self-healing: re-arm disconnect + reclaim own seat ----------------
    // listenSeats mirrors the seat map into World, handles a missing host, and
    // re-claims our seat if it flips to bot while the host is still seated.
    private static ValueEventListener seatsListener;
    private static DatabaseReference seatsRef;
    private static boolean reclaiming;

    private static void listenSeats(String gameType, String tableId) {
        // Drop any previous listener so only one seat listener ever runs.
        detachSeats();
        seatsRef = tableRef(gameType, tableId).child("seats");
        seatsListener = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) {
                int firstHuman = -1;
                // Is the current host's uid still in a human seat?
                boolean origHostPresent = false;
                for (int i = 0; i < 4; i++) {
                    DataSnapshot sd = snap.child(Integer.toString(i));
                    boolean human = Boolean.FALSE.equals(sd.child("bot").getValue());
                    // World.Players[i] is 0 for a human seat and 1 for a bot seat.
                    World.Players[i] = human ? GameScreen.HUMAN : GameScreen.BOT;
                    // Nameplates: the seat's name for humans; bot seats show "".
                    Object name = sd.child("name").getValue();
                    World.playerNames[i] = (human && name != null) ? name.toString() : "";
                    Object uid = sd.child("uid").getValue();
                    if (human) {
                        if (firstHuman == -1) firstHuman = i;
                        if (uid != null && uid.toString().equals(MpSession.hostUid)) origHostPresent = true;
                    }
                }
                if (!origHostPresent && !MpSession.isHost()) {
                    if (!MpSession.migrationEnabled()) {
                        maybeHostLeft(MpSession.hostUid);
                    } else if (firstHuman == -1) {
                        World.hostLeft = true;        // all bots: nobody to adopt
                    } else if (firstHuman == World.localSeat) {
                        // The lowest-index human adopts host authority.
                        maybePromoteToHost(MpSession.hostUid);
                    }
                }
                // The host neither re-indexes itself nor reclaims seats from this listener.
                if (MpSession.isHost()) return;   // the host IS the authority
                for (int i = 0; i < 4; i++) {
                    Object uid = snap.child(Integer.toString(i)).child("uid").getValue();
                    if (uid != null && uid.toString().equals(MpStats.playerId())) {
                        // Adopt our (possibly re-indexed) seat.
                        MpSession.localSeat = i;
                        World.localSeat = i;
                        // armSeat does nothing when the seat is unchanged.
                        armSeat(i);   // re-point the self-heal hook if the seat changed
                        return;
                    }
                }
                // Our seat is BOT. Self-heal only if the host is still seated.
                if (origHostPresent) reclaimSeat();
            }
            @Override public void onCancelled(DatabaseError e) {}
        };
        seatsRef.addValueEventListener(seatsListener);
    }

    private static void reclaimSeat() {
        if (reclaiming) return;
        final String tableId = MpSession.tableId;
        // A non-host never reclaims seat 0, keeping that seat for the host. An empty tableId means
        // there is no session.
        if (tableId.isEmpty() || (MpSession.localSeat == 0 && !MpSession.isHost())) return;
        reclaiming = true;
        final int seat = MpSession.localSeat;
        final String myId = MpStats.playerId();
        final String myName = MpStats.playerName();
        seatRef(MpSession.gameType, tableId, seat).runTransaction(new Transaction.Handler() {
            @Override public Transaction.Result doTransaction(MutableData cur) {
                Object v = cur.getValue();
                boolean free = (v == null) ||
                        (v instanceof Map && !Boolean.FALSE.equals(((Map<String, Object>) v).get("bot")));
                if (!free) return Transaction.abort();   // a human holds it
                Map<String, Object> filled = new HashMap<>();
                filled.put("uid", myId);
                filled.put("name", myName);
                filled.put("bot", false);
                cur.setValue(filled);
                return Transaction.success(cur);
            }
            @Override public void onComplete(DatabaseError e, boolean committed, DataSnapshot s) {
                // The latch clears on both outcomes, so the next seat-map change can try again.
                reclaiming = false;   // unlatch — a lost race or flip-back can re-trigger
                // The drop that freed the seat used up its hook, so it is armed again.
                if (committed) { armedSeat = -1; armSeat(seat); android.util.Log.d(TAG, "self-healed: reclaimed seat " + seat); }
            }
        });
    }

    private static void detachSeats() {
        if (seatsRef != null && seatsListener != null) seatsRef.removeEventListener(seatsListener);
        seatsRef = null;
        seatsListener = null;
    }

    // ---- Live host tracking: MpSession.hostUid follows meta/hostUid --------
    private static ValueEventListener metaListener;
    private static DatabaseReference metaRef;

    private static void listenMeta(String gameType, String tableId) {
        detachMeta();
        metaRef = tableRef(gameType, tableId).child("meta").child("hostUid");
        metaListener = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) {
                Object v = snap.getValue();
                if (v != null) MpSession.hostUid = v.toString();
            }
            @Override public void onCancelled(DatabaseError e) {}
        };
        metaRef.addValueEventListener(metaListener);
    }

    private static void detachMeta() {
        if (metaRef != null && metaListener != null) metaRef.removeEventListener(metaListener);
        metaRef = null;
        metaListener = null;
    }

    // ---- Connection-loss hooks on the local seat ---------------------------

    /** Seat currently carrying our onDisconnect(bot) hook, or -1. Re-pointed when
     *  the seat map re-indexes us to a new seat. */
    private static int armedSeat = -1;
    private static boolean hostLeaving;   // a host-left check is in flight

    /** Arm an onDisconnect write flipping this client's seat back to BOT. */
    private static void armSeat(int seat) {
        // An empty tableId means there is no session, so no hook is placed.
        if (MpSession.tableId.isEmpty() || seat == armedSeat) return;   // same seat: hook already armed
        cancelArmed();                                  // re-index: drop the hook on the OLD seat
        Map<String, Object> botSeat = new HashMap<>();
        botSeat.put("bot", true);
        // The server performs this write when our connection drops. Others then see the seat as
        // BOT, and on reconnect the seat listener reclaims it.
        seatRef(MpSession.gameType, MpSession.tableId, seat).onDisconnect().setValue(botSeat);
        armedSeat = seat;
    }

    private static void cancelArmed() {
        if (armedSeat >= 0 && !MpSession.tableId.isEmpty())
            seatRef(MpSession.gameType, MpSession.tableId, armedSeat).onDisconnect().cancel();
        armedSeat = -1;
    }

    /** Clear the self-heal and host-left latches. */
    public static void unlatchSelfHeal() { reclaiming = false; hostLeaving = false; }

    /** Re-index the table's seats by {@code offset} (new seat = (old - offset)
     *  mod 4) and make {@code myId} the host, in one multi-path update. */
    public static void rewriteSeatsRotated(int offset, String myId) {
        final String gt = MpSession.gameType, tid = MpSession.tableId;
        if (tid.isEmpty()) return;
        tableRef(gt, tid).child("seats").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) {
                Map<String, Object> seats = new HashMap<>();
                for (int i = 0; i < 4; i++) {
                    // New index is (old - offset) mod 4. The "+ 4) % 4" keeps it non-negative,
                    // because Java's % keeps the sign of the dividend: i=0 with offset 3 gives -3,
                    // then 1. With offset 2, seats 2,3,0,1 become 0,1,2,3.
                    int newIndex = ((i - offset) % 4 + 4) % 4;
                    seats.put(Integer.toString(newIndex), snap.child(Integer.toString(i)).getValue());
                }
                // multi-path update swaps the whole occupancy + host together; only meta/hostUid
                // is written, so the table's rules, migrate flag and lastUsed stay
                Map<String, Object> update = new HashMap<>();
                update.put("seats", seats);
                update.put("meta/hostUid", myId);
                tableRef(gt, tid).updateChildren(update);
                armSeat(0);
                android.util.Log.d(TAG, "re-indexed table by offset " + offset + "; host now seat 0");
            }
            @Override public void onCancelled(DatabaseError e) {}
        });
    }

    /** Migration off and the host is no longer seated. If the host is still
     *  online, give their seat time to come back; otherwise re-confirm after a
     *  short delay before flagging hostLeft. */
    private static void maybeHostLeft(String hostUid) {
        if (hostLeaving || MpSession.tableId.isEmpty()) return;
        // With no known host id there is nothing to look up, so hostLeft is flagged at once.
        if (hostUid == null || hostUid.isEmpty() || "null".equals(hostUid)) { World.hostLeft = true; return; }
        hostLeaving = true;
        root().child("presence").child(hostUid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) {
                // An online host gets two seat re-reads 2.5s apart, at about 2.5s and 5s, before
                // hostLeft is flagged.
                if (snap.exists()) { recheckHostSeat(hostUid, 1); return; }   // online: wait for the seat
                // For an offline host, wait 1.8s and then require both an empty seat and no
                // presence before flagging.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override public void run() { reconfirmHostLeft(hostUid); }
                }, 1800);
            }
            @Override public void onCancelled(DatabaseError e) { hostLeaving = false; }
        });
    }

    /** Host is online but unseated: re-read the seats after a delay, retrying
     *  {@code retriesLeft} more times before flagging hostLeft. */
    private static void recheckHostSeat(String hostUid, int retriesLeft) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override public void run() {
                // If we became host or left the table during the delay, stop and release the latch
                // so later checks can run.
                if (MpSession.isHost() || MpSession.tableId.isEmpty()) { hostLeaving = false; return; }
                tableRef(MpSession.gameType, MpSession.tableId).child("seats")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot snap) {
                        boolean hostSeated = false;
                        for (int i = 0; i < 4; i++) {
                            DataSnapshot sd = snap.child(Integer.toString(i));
                            if (Boolean.FALSE.equals(sd.child("bot").getValue())) {
                                Object uid = sd.child("uid").getValue();
                                if (uid != null && uid.toString().equals(hostUid)) hostSeated = true;
                            }
                        }
                        if (hostSeated) { hostLeaving = false; return; }
                        if (retriesLeft > 0) { recheckHostSeat(hostUid, retriesLeft - 1); return; }
                        // Every terminal path clears hostLeaving, otherwise maybeHostLeft would
                        // never run again.
                        hostLeaving = false;
                        Log.d(TAG, "host online but seat never restored \u2014 host left to menu");
                        World.hostLeft = true;
                    }
                    @Override public void onCancelled(DatabaseError e) { hostLeaving = false; }
                });
            }
        }, 2500);
    }

    /** Host was offline: flag hostLeft only if they are still unseated and offline. */
    private static void reconfirmHostLeft(String hostUid) {
        if (MpSession.isHost() || MpSession.tableId.isEmpty()) { hostLeaving = false; return; }
        tableRef(MpSession.gameType, MpSession.tableId).child("seats")
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) {
                boolean hostSeated = false;
                for (int i = 0; i < 4; i++) {
                    DataSnapshot sd = snap.child(Integer.toString(i));
                    if (Boolean.FALSE.equals(sd.child("bot").getValue())) {
                        Object uid = sd.child("uid").getValue();
                        if (uid != null && uid.toString().equals(hostUid)) hostSeated = true;
                    }
                }
                if (hostSeated) { hostLeaving = false; return; }
                root().child("presence").child(hostUid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot ps) {
                        if (!ps.exists()) World.hostLeft = true;
                        hostLeaving = false;
                    }
                    @Override public void onCancelled(DatabaseError e) { hostLeaving = false; }
                });
            }
            @Override public void onCancelled(DatabaseError e) { hostLeaving = false; }
        });
    }

    private static boolean promoting;

    /** The host is unseated and we're the lowest-index human: adopt host
     *  authority once the original host is confirmed offline. */
    private static void maybePromoteToHost(String oldHost) {
        if (promoting || MpSession.tableId.isEmpty()) return;
        // With no old host id there is no presence to check, so the claim goes straight through.
        if (oldHost == null || oldHost.isEmpty() || "null".equals(oldHost)) { claimHost(oldHost); return; }
        promoting = true;
        root().child("presence").child(oldHost).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) {
                // An online host is never replaced, even while unseated.
                if (snap.exists()) { promoting = false; return; }   // still online — don't take over
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override public void run() { reconfirmAndPromote(oldHost); }
                }, 1800);   // absent across two looks -> promote
            }
            @Override public void onCancelled(DatabaseError e) { promoting = false; }
        });
    }

    private static void reconfirmAndPromote(String oldHost) {
        if (MpSession.isHost() || MpSession.tableId.isEmpty()) { promoting = false; return; }
        tableRef(MpSession.gameType, MpSession.tableId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) {
                DataSnapshot seats = snap.child("seats");
                boolean stillThere = false;
                int firstHuman = -1;
                for (int i = 0; i < 4; i++) {
                    DataSnapshot sd = seats.child(Integer.toString(i));
                    if (Boolean.FALSE.equals(sd.child("bot").getValue())) {
                        if (firstHuman == -1) firstHuman = i;
                        Object uid = sd.child("uid").getValue();
                        if (uid != null && uid.toString().equals(oldHost)) stillThere = true;
                    }
                }
                // Original host back, or someone lower leads: stand down.
                if (stillThere || firstHuman != World.localSeat) { promoting = false; return; }
                // One more presence look before claiming.
                root().child("presence").child(oldHost).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot ps) {
                        if (!ps.exists()) claimHost(oldHost);
                        promoting = false;
                    }
                    @Override public void onCancelled(DatabaseError e) { promoting = false; }
                });
            }
            @Override public void onCancelled(DatabaseError e) { promoting = false; }
        });
    }

    /** Transactionally set meta/hostUid to ourselves, unless a player other
     *  than the old host already holds it. */
    private static void claimHost(String oldHost) {
        final String me = MpStats.playerId();
        tableRef(MpSession.gameType, MpSession.tableId).child("meta").child("hostUid")
                .runTransaction(new Transaction.Handler() {
            @Override public Transaction.Result doTransaction(MutableData cur) {
                Object v = cur.getValue();
                String holder = v == null ? null : v.toString();
                // Abort only if a DIFFERENT host (not the old one) currently holds
                // it. Unset or already ours -> take it.
                if (holder != null && !holder.equals(oldHost) && !holder.equals(me)) return Transaction.abort();
                cur.setValue(me);
                return Transaction.success(cur);
            }
            @Override public void onComplete(DatabaseError e, boolean committed, DataSnapshot s) {
                // A failed claim, including an error, is only logged. The caller clears promoting
                // either way.
                if (committed) { MpSession.hostUid = me; android.util.Log.d(TAG,
                        "promoted to host at seat " + World.localSeat); }
                else android.util.Log.d(TAG, "host already taken by another player");
            }
        });
    }

    /** Clear our seat back to bot and drop local session state. A spectator
     *  only detaches its listeners and resets. */
    public static void leave() {
        if (MpSession.spectator) {
            detachSeats();
            detachMeta();
            MpSession.reset();
            World.localSeat = 0;
            World.hostLeft = false;
            World.timerSeat = -1;
            World.timerSecs = 0;
            return;
        }
        if (!MpSession.tableId.isEmpty()) {
            cancelArmed();                              // voluntary path: don't let it fire after
            Map<String, Object> botSeat = new HashMap<>();
            botSeat.put("bot", true);
            seatRef(MpSession.gameType, MpSession.tableId, MpSession.localSeat).setValue(botSeat);
        }
        detachSeats();
        detachMeta();
        armedSeat = -1;
        MpSession.reset();
        World.localSeat = 0;
        World.hostLeft = false;
        World.timerSeat = -1;
        World.timerSecs = 0;
        hostLeaving = false;
        promoting = false;
    }

    /** Write ourselves back into our seat, unless another human now holds it,
     *  and re-arm the disconnect hook. */
    public static void reassertSeat() {
        if (MpSession.tableId.isEmpty() || MpSession.spectator) return;
        final int seat = World.localSeat;
        // Only seats 0 to 3 exist, so any other value is ignored.
        if (seat < 0 || seat > 3) return;
        final String myId = MpStats.playerId();
        final String myName = MpStats.playerName();
        seatRef(MpSession.gameType, MpSession.tableId, seat).runTransaction(new Transaction.Handler() {
            @Override public Transaction.Result doTransaction(MutableData cur) {
                Object v = cur.getValue();
                if (v instanceof Map) {
                    Map<String, Object> existing = (Map<String, Object>) v;
                    Object bot = existing.get("bot");
                    Object uid = existing.get("uid");
                    // A real HUMAN other than us owns the seat — don't displace
                    // them. A seat we own, a bot seat, or an empty one is ours.
                    if (Boolean.FALSE.equals(bot) && uid != null && !myId.equals(uid.toString()))
                        return Transaction.abort();
                }
                Map<String, Object> filled = new HashMap<>();
                filled.put("uid", myId);
                filled.put("name", myName);
                filled.put("bot", false);
                cur.setValue(filled);
                return Transaction.success(cur);
            }
            @Override public void onComplete(DatabaseError e, boolean committed, DataSnapshot s) {
                if (committed) {
                    // armSeat skips an unchanged seat — force the re-arm.
                    armedSeat = -1;
                    armSeat(seat);
                } else {
                    android.util.Log.w(TAG, "reassertSeat: seat " + seat + " taken by another player");
                }
            }
        });
    }
}
