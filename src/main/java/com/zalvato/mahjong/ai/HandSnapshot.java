package com.zalvato.mahjong.ai;

/**
 * Immutable view of the public game state the engine reasons over. It holds
 * only {@link TileKind} index arrays.
 *
 * <p><b>Coordinate contract:</b> tiles are {@code 0..33}; anything outside that
 * range (flowers, empty slots) is excluded.
 */
public final class HandSnapshot {

    public final int mySeat;
    public final int minThreshold;
    public final int dong;
    public final int round;

    /**
     * Each array is copied in the constructor and again by every accessor, so neither the caller
     * nor a reader can change the snapshot after it is built.
     */
    private final int[] myConcealed;
    private final int[][] exposedMelds;   // tiles already shown per seat
    private final int[][] discards;
    private final int[] concealedCount;

    // Derived public info, computed once in the constructor.
    private final int[] visible = new int[TileKind.NUM_KINDS];
    private final int[] unseen = new int[TileKind.NUM_KINDS];
    public final int wallRemaining;

    /**
     * Inputs are copied before tallying, so the derived counts match the stored arrays even if the
     * caller changes its arrays later. A null array or null row throws here.
     */
    public HandSnapshot(int mySeat, int minThreshold, int dong, int round,
                        int wallRemaining, int[] myConcealed, int[][] exposedMelds,
                        int[][] discards, int[] concealedCount) {
        this.mySeat = mySeat;
        this.minThreshold = minThreshold;
        this.dong = dong;
        this.round = round;
        this.wallRemaining = wallRemaining;
        this.myConcealed = myConcealed.clone();
        this.exposedMelds = deepCopy(exposedMelds);
        this.discards = deepCopy(discards);
        this.concealedCount = concealedCount.clone();

        // Tally order does not matter. Ids outside 0..33, such as flowers or -1 empty slots, are
        // skipped by tally.
        tally(this.myConcealed);
        for (int[] meld : this.exposedMelds) {
            tally(meld);
        }
        for (int[] pile : this.discards) {
            tally(pile);
        }
        for (int t = 0; t < TileKind.NUM_KINDS; t++) {
            // Clamped so that more than four tallies of one kind, for example the same tile listed
            // both in my hand and in a discard pile, yield 0 rather than a negative count.
            unseen[t] = Math.max(0, TileKind.COPIES - visible[t]);
        }
    }

    private void tally(int[] tiles) {
        for (int t : tiles) {
            if (t >= 0 && t < TileKind.NUM_KINDS) {
                visible[t]++;
            }
        }
    }

    private static int[][] deepCopy(int[][] src) {
        int[][] out = new int[src.length][];
        for (int i = 0; i < src.length; i++) {
            out[i] = src[i].clone();
        }
        return out;
    }

    public int[] myConcealed() {
        return myConcealed.clone();
    }

    /**
     * The seat is not range-checked; a value outside the per-seat arrays throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] exposedMelds(int seat) {
        return exposedMelds[seat].clone();
    }

    public int[] discards(int seat) {
        return discards[seat].clone();
    }

    public int concealedCount(int seat) {
        return concealedCount[seat];
    }

    /** Copies of {@code tile} already seen (my hand, exposed melds, discards). */
    public int visible(int tile) {
        return visible[tile];
    }

    /** Copies of {@code tile} not yet visible and not in my hand, 0..4. */
    public int outs(int tile) {
        return unseen[tile];
    }

    /** True when all four copies are already seen. */
    public boolean isDead(int tile) {
        return unseen[tile] == 0;
    }

    /**
     * Builds a snapshot (incl. every opponent's discards) from the live
     * {@link com.zalvato.mahjong.World} state.
     *
     * <p>Only <em>declared</em> (exposed) hand slots count as revealed melds.
     *
     * @param mySeat   the AI's seat
     * @param drawTile the tile just drawn that the engine must discard, or -1 if none
     */
    public static HandSnapshot fromWorld(int mySeat, int drawTile) {
        // Exposed (declared) melds for all four seats + their concealed tile count.
        int[][] exposed = new int[4][];
        int[] concealedCount = new int[4];
        for (int s = 0; s < 4; s++) {
            // At most 13 entries are written, because only 13 hand slots are scanned.
            int[] buf = new int[16];
            int n = 0;
            int closed = 0;
            for (int i = 0; i < 13; i++) {
                if (com.zalvato.mahjong.World.Hand[s][i].isDeclared()) {
                    int t = com.zalvato.mahjong.World.Hand[s][i].getTile();
                    if (t >= 0 && t < TileKind.NUM_KINDS) {
                        buf[n++] = t;
                    }
                } else {
                    // Counts every non-declared slot, including slots whose tile id falls outside
                    // 0..33.
                    closed++;
                }
            }
            exposed[s] = java.util.Arrays.copyOf(buf, n);
            concealedCount[s] = closed;
        }

        // My true concealed set = non-declared hand slots + the drawn tile.
        int[] cbuf = new int[16];
        int m = 0;
        for (int i = 0; i < 13; i++) {
            if (!com.zalvato.mahjong.World.Hand[mySeat][i].isDeclared()) {
                int t = com.zalvato.mahjong.World.Hand[mySeat][i].getTile();
                if (t >= 0 && t < TileKind.NUM_KINDS) {
                    cbuf[m++] = t;
                }
            }
        }
        // A drawTile of -1, or any other value outside 0..33, adds nothing. Without a draw,
        // myConcealed holds at most 13 tiles.
        if (drawTile >= 0 && drawTile < TileKind.NUM_KINDS) {
            cbuf[m++] = drawTile;
        }
        int[] myConcealed = java.util.Arrays.copyOf(cbuf, m);

        // Each seat's discard pile, in discard order; discardSeat lines up
        // index-for-index with DiscardPile.
        int[][] disc = new int[4][140];
        // Per-seat fill count. Entries whose seat is outside 0..3, or whose tile is outside 0..33,
        // are dropped.
        int[] discCount = new int[4];
        for (int i = 0; i < com.zalvato.mahjong.World.DiscardPile.length; i++) {
            int seat = com.zalvato.mahjong.World.discardSeat[i];
            int t = com.zalvato.mahjong.World.DiscardPile[i];
            if (seat >= 0 && seat < 4 && t >= 0 && t < TileKind.NUM_KINDS) {
                disc[seat][discCount[seat]++] = t;
            }
        }
        int[][] discCopy = new int[4][];
        for (int s = 0; s < 4; s++) {
            discCopy[s] = java.util.Arrays.copyOf(disc[s], discCount[s]);
        }

        // Live wall = total − drawn − kongs.
        int wall = Math.max(0, com.zalvato.mahjong.World.totalTiles
                - com.zalvato.mahjong.World.CurrentTile
                - com.zalvato.mahjong.World.kongCount);
        // Settings.level is passed as minThreshold.
        return new HandSnapshot(mySeat, com.zalvato.mahjong.Settings.level,
                com.zalvato.mahjong.World.dong, com.zalvato.mahjong.World.round,
                wall, myConcealed, exposed, discCopy, concealedCount);
    }
}
