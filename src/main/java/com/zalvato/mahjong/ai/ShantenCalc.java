package com.zalvato.mahjong.ai;

/**
 * Shanten — "how many useful tile-draws away from tenpai" a hand is. Pure logic
 * over tile-index histograms; no game objects.
 *
 * <p>Tiles are 34-kind {@code TileKind} indices; {@code hand[i]} ∈ 0..4.
 */
public final class ShantenCalc {

    /** Terminals + honors, the Kokushi (Thirteen Orphans) set. */
    private static final int[] TERMINALS_HONORS = {
        TileKind.CHAR_START + 0, TileKind.CHAR_START + 8,
        TileKind.STONE_START + 0, TileKind.STONE_START + 8,
        TileKind.BAMBOO_START + 0, TileKind.BAMBOO_START + 8,
        TileKind.WIND_START + 0, TileKind.WIND_START + 1,
        TileKind.WIND_START + 2, TileKind.WIND_START + 3,
        TileKind.DRAGON_START + 0, TileKind.DRAGON_START + 1,
        TileKind.DRAGON_START + 2,
    };

    private ShantenCalc() {
    }

    /**
     * Best shanten over the standard shape and, for a hand with no completed
     * melds outside it, Seven Pairs and Thirteen Orphans.
     *
     * @param hand  34-kind histogram
     * @param melds melds already completed outside {@code hand}
     */
    public static int overall(int[] hand, int melds) {
        // Seven Pairs and Thirteen Orphans are considered only when no melds are completed outside
        // the hand.
        int std = standard(hand, melds);
        if (melds == 0) {
            return Math.min(std, Math.min(thirteenOrphans(hand), sevenPairs(hand)));
        }
        return std;
    }

    /**
     * Standard (melds + pair) decomposition shanten, counting {@code melds}
     * already completed melds.
     */
    public static int standard(int[] hand, int melds) {
        int[] h = hand.clone();
        // A one-element array lets every recursive branch lower the shared minimum.
        int[] best = new int[] {Integer.MAX_VALUE};
        search(h, 0, melds, 0, 0, false, best);
        return best[0];
    }

    /**
     * Exhaustive partition search. At the lowest remaining tile every block
     * (triplet, run, pair, adjacent or gapped partial) is tried, as well as
     * skipping one copy of it; once five blocks are counted the branch stops.
     */
    private static void search(int[] c, int i, int melds, int groups, int pairs,
                               boolean eye, int[] best) {
        // Outside melds plus complete groups found so far. Partials and pairs are counted
        // separately in pairs.
        int done = melds + groups;
        // Five blocks counted; further blocks cannot help.
        if (done + pairs >= 5) {
            evaluate(done, pairs, eye, best);
            return;
        }
        // Blocks always start at the lowest remaining tile, so the scan never needs to move
        // backwards.
        while (i < TileKind.NUM_KINDS && c[i] == 0) {
            i++;
        }
        if (i == TileKind.NUM_KINDS) {
            evaluate(done, pairs, eye, best);
            return;
        }

        boolean suited = TileKind.isSuited(i);
        // isRun rejects runs that cross a suit boundary: indices 7, 8, 9 (8C, 9C, 1S) do not form
        // a run.
        boolean seq = suited && i + 2 < TileKind.NUM_KINDS
                && TileKind.isRun(i, i + 1, i + 2);
        boolean adjacent = suited && i + 1 < TileKind.NUM_KINDS
                && TileKind.isSuited(i + 1)
                && TileKind.suit(i) == TileKind.suit(i + 1);
        // Index 7 (8C) paired with 9 (1S) is rejected here because the suits differ.
        boolean gap = suited && i + 2 < TileKind.NUM_KINDS
                && TileKind.isSuited(i + 2)
                && TileKind.suit(i) == TileKind.suit(i + 2);

        // Triplet.
        if (c[i] >= 3) {
            c[i] -= 3;
            search(c, i, melds, groups + 1, pairs, eye, best);
            c[i] += 3;
        }
        // Sequence / Run.
        if (seq && c[i] >= 1 && c[i + 1] >= 1 && c[i + 2] >= 1) {
            c[i]--;
            c[i + 1]--;
            c[i + 2]--;
            search(c, i, melds, groups + 1, pairs, eye, best);
            c[i]++;
            c[i + 1]++;
            c[i + 2]++;
        }
        // Pair / Eye.
        if (c[i] >= 2) {
            c[i] -= 2;
            // Only a real pair sets eye. Adjacent and gapped partials add to pairs without setting
            // it.
            search(c, i, melds, groups, pairs + 1, true, best);
            c[i] += 2;
        }
        // Adjacent partial.
        if (adjacent && c[i] >= 1 && c[i + 1] >= 1) {
            c[i]--;
            c[i + 1]--;
            search(c, i, melds, groups, pairs + 1, eye, best);
            c[i]++;
            c[i + 1]++;
        }
        // Gapped partial.
        if (gap && c[i] >= 1 && c[i + 2] >= 1) {
            c[i]--;
            c[i + 2]--;
            search(c, i, melds, groups, pairs + 1, eye, best);
            c[i]++;
            c[i + 2]++;
        }
        // Discard this tile (ignore it).
        c[i]--;
        search(c, i, melds, groups, pairs, eye, best);
        c[i]++;
    }

    private static void evaluate(int groups, int pairs, boolean eye, int[] best) {
        // Only five blocks count; extra partials are dropped.
        int g = groups;
        int p = pairs;
        if (g + p > 5) {
            p -= (g + p) - 5;
        }
        // Four groups plus a real pair gives 8 - 8 - 1 = -1, a complete hand. Four groups plus a
        // partial and no eye gives -1 + 1 = 0, tenpai.
        int sh = 8 - 2 * g - p;
        if (g + p == 5 && !eye) {
            sh += 1;   // complete sets but no pair → need a pair
        }
        if (sh < best[0]) {
            best[0] = sh;
        }
    }

    /** Kokushi (Thirteen Orphans) shanten: 13 unique orphans + an orphan pair. */
    public static int thirteenOrphans(int[] hand) {
        int unique = 0;
        boolean hasPair = false;
        for (int t : TERMINALS_HONORS) {
            if (hand[t] >= 1) {
                unique++;
            }
            if (hand[t] >= 2) {
                hasPair = true;
            }
        }
        // 13 distinct orphans with no pair gives 0. 12 distinct orphans with one pair gives 13 -
        // 12 - 1 = 0.
        return 13 - unique - (hasPair ? 1 : 0);
    }

    /** Chiitoitsu (Seven Pairs) shanten. */
    public static int sevenPairs(int[] hand) {
        int pairs = 0;
        int kinds = 0;
        for (int i = 0; i < TileKind.NUM_KINDS; i++) {
            if (hand[i] >= 1) {
                kinds++;
            }
            if (hand[i] >= 2) {
                pairs++;
            }
        }
        // Seven pairs gives -1. Six pairs plus a single gives 0. The max term adds a penalty below
        // 7 distinct kinds, so 4 copies of one kind count as only one pair.
        return 6 - pairs + Math.max(0, 7 - kinds);
    }

    /**
     * Builds a 34-kind histogram from an array of tile indices, skipping
     * flowers/any index outside 0..33.
     */
    public static int[] histogram(int[] indices) {
        int[] h = new int[TileKind.NUM_KINDS];
        for (int t : indices) {
            // Ids outside 0..33, including negatives and flowers, are skipped.
            if (TileKind.isPlayable(t)) {
                h[t]++;
            }
        }
        return h;
    }
}
