package com.zalvato.mahjong.ai;

import java.util.Arrays;

/**
 * Ukeire — "accepting tiles": which unseen tiles improve our shanten, and how
 * many "live" copies remain.
 */
public final class OutsCalc {

    private OutsCalc() {
    }

    /** The set of useful draws and the live count for one hand shape. */
    public static final class Ukeire {
        /** Current shanten (same value as {@code ShantenCalc.overall}). */
        public final int shanten;
        /** Tile kinds that are outs. */
        public final int[] tiles;
        /** Total live copies = sum of {@code unseen} over {@code tiles}. */
        public final int liveOuts;

        Ukeire(int shanten, int[] tiles, int liveOuts) {
            this.shanten = shanten;
            this.tiles = tiles;
            this.liveOuts = liveOuts;
        }
    }

    /**
     * Tiles whose draw strictly reduces shanten, counted against unseen copies.
     * Dead outs (zero unseen copies remaining) are filtered out.
     */
    public static Ukeire ukeire(int[] hand, int melds, int[] unseen) {
        // An out must strictly beat this baseline; equal shanten does not count.
        int cur = ShantenCalc.overall(hand, melds);
        // A single clone is reused. Each trial increments and then decrements, so trial matches
        // hand again before the next kind.
        int[] trial = hand.clone();
        int[] outs = new int[TileKind.NUM_KINDS];
        int n = 0;
        int live = 0;
        for (int t = 0; t < TileKind.NUM_KINDS; t++) {
            // Skips kinds with no live copy, and kinds already held four times, since no fifth
            // copy can be drawn.
            if (unseen[t] <= 0 || trial[t] >= TileKind.COPIES) {
                continue;
            }
            trial[t]++;
            int after = ShantenCalc.overall(trial, melds);
            trial[t]--;
            if (after < cur) {
                outs[n++] = t;
                live += unseen[t];
            }
        }
        return new Ukeire(cur, Arrays.copyOf(outs, n), live);
    }

    /**
     * Ukeire of a hand after removing {@code discard}, for comparing discards.
     *
     * @return the shape's ukeire, or {@code null} if {@code discard} is invalid
     */
    public static Ukeire ukeireAfterDiscard(int[] hand14, int melds,
                                            int[] unseen, int discard) {
        // Returns null for an id outside 0..33 or a tile not held. hand14 itself is never
        // modified.
        if (discard < 0 || discard >= TileKind.NUM_KINDS || hand14[discard] <= 0) {
            return null;
        }
        int[] before = hand14.clone();
        before[discard]--;
        return ukeire(before, melds, unseen);
    }
}
