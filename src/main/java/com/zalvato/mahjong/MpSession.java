package com.zalvato.mahjong;

/**
 * Holds the current multiplayer game and the local viewer's seat.
 */
public class MpSession {

    /** Session under multiplayer; "" = solo / not in a game. */
    public static String gameType = "";
    public static String tableId  = "";

    /** The local player's world seat (0..3). */
    public static int localSeat = 0;

    /** Which world seat is viewed from the bottom of the screen. */
    public static int viewSeat = 0;

    /** The uid that hosts this table. Equals {@link #localUid} when we host. */
    public static String hostUid = "";

    /** The local player's uid. */
    public static String localUid = "";

    /** Public-event sequence counter. */
    public static long nextSeq = 0;

    /** True when the local player hosts this table. */
    public static boolean isHost() {
        // An empty localUid never counts as host, even though reset() leaves hostUid empty as
        // well.
        return localUid != null && !localUid.isEmpty() && localUid.equals(hostUid);
    }

    /** True when in a private game. */
    public static boolean isPrivate() { return gameType.startsWith("priv:"); }

    /** True when in a tournament match. */
    public static boolean isTournament() { return gameType.startsWith("trn:"); }

    public static boolean migrationEnabled() { return false; }

    /** True when the local player is spectating. */
    public static boolean spectator = false;

    private static int origLevel, origTiles;
    private static boolean origFlowers, origSpecial;
    private static boolean rulesSaved = false;

    /**
     * Snapshot the local content rules before a match overrides them.
     */
    public static void saveOriginalRules() {
        // Only the first save counts until a restore. A second call would otherwise record the
        // match's overridden values as the originals.
        if (rulesSaved) return;
        origLevel   = Settings.level;
        origTiles     = Settings.tiles;
        origFlowers   = Settings.flowersEnabled;
        origSpecial   = Settings.specialHandsEnabled;
        rulesSaved = true;
    }

    /** Restore the local content rules saved by {@link #saveOriginalRules}. */
    public static void restoreOriginalRules() {
        if (!rulesSaved) return;
        Settings.level = origLevel;
        Settings.tiles = origTiles;
        Settings.flowersEnabled = origFlowers;
        Settings.specialHandsEnabled = origSpecial;
        // Clearing the flag lets the next match save fresh originals.
        rulesSaved = false;
    }

    /** Sentinel gameType/tableId for the local dev table. */
    public static final String DEV_TABLE = "dev";
    /** Local seat used in a dev table when joining as guest. The host sits at seat 0. */
    public static final int DEV_REMOTE_SEAT = 2;

    /**
     * Start a local DEV table.
     * Username "HOST" → host at seat 0 (hostUid matches localUid).
     * anything else → guest at {@link #DEV_REMOTE_SEAT}.
     */
    public static void startDevTable() {
        gameType = DEV_TABLE;
        tableId = DEV_TABLE;
        // In a dev table the uid is the display name, falling back to the username when there is
        // none.
        localUid = (MainActivity.mDisplayName != null && !MainActivity.mDisplayName.isEmpty())
                 ? MainActivity.mDisplayName : Settings.username;
        boolean amHost = "HOST".equalsIgnoreCase(Settings.username);
        // Guests get a placeholder hostUid so it differs from their own uid and isHost() is false.
        hostUid = amHost ? localUid : "__host__";
        localSeat = amHost ? 0 : DEV_REMOTE_SEAT;
        nextSeq = 0;
    }

    /** Normalize the seat to 0..3 and use it as both the view seat and the local seat. */
    public static void setViewSeat(int s) {
        // This wraps negative values as well, e.g. -1 becomes 3 and 5 becomes 1.
        s = ((s % 4) + 4) % 4;
        viewSeat = s;
        localSeat = s;
        World.localSeat = s;
    }

    /**
     * localUid is kept across a reset. Everything else, including the match rule overrides,
     * returns to solo defaults.
     */
    public static void reset() {
        gameType = "";
        tableId = "";
        hostUid = "";
        localSeat = 0;
        nextSeq = 0;
        spectator = false;
        viewSeat = 0;
        restoreOriginalRules();
        MpStats.activeGameType = null;
    }
}
