package com.zalvato.mahjong.ai;

/**
 * Reads each opponent's tendency from their exposed melds, and converts that
 * into how dangerous their hand (and each tile) is — used for discard safety
 * and defense. Pure compute over arrays (pass per-seat data in).
 */
public final class OpponentModel {

    private OpponentModel() {
    }

    /** One seat's read: how far along they are and how dangerous. */
    public static final class SeatRead {
        public final int seat;
        /**
         * Integer division: 7 exposed tiles (a kong plus a pon) reads as 2 melds.
         */
        public final int melds;      // exposed tiles / 3
        public final int meldSuit;   // suit they crowd, or -1
        public final boolean oneSuit;
        public final int yakuhai;    // melds that are dragons / their wind / round
        public final int threat;     // >0 = a real hand forming

        SeatRead(int seat, int melds, int meldSuit, boolean oneSuit, int yakuhai, int threat) {
            this.seat = seat;
            this.melds = melds;
            this.meldSuit = meldSuit;
            this.oneSuit = oneSuit;
            this.yakuhai = yakuhai;
            this.threat = threat;
        }
    }

    /**
     * Reads all four seats.
     *
     * @param mySeat    our own seat (given zero threat)
     * @param exposed   {@code exposed[seat][tile]} = copies seen melded/exposed
     * @param seatWind  tile kind of each seat's wind ({@link TileKind#WIND_START}+)
     * @param roundWind tile kind of the prevailing round wind
     */
    public static SeatRead[] read(int mySeat, int[][] exposed, int[] seatWind,
                                  int roundWind) {
        // Our own seat gets an all-zero read, so it never raises maxThreat or dangerOf.
        SeatRead[] out = new SeatRead[4];
        for (int s = 0; s < 4; s++) {
            if (s == mySeat) {
                out[s] = new SeatRead(s, 0, -1, false, 0, 0);
                continue;
            }
            int[] suitTiles = new int[3];
            int totalExp = 0;
            boolean hasHonor = false;
            int yakuhai = 0;
            for (int t = 0; t < TileKind.NUM_KINDS; t++) {
                // exposed[s] is a per-kind histogram, so each row needs at least NUM_KINDS
                // entries.
                int c = exposed[s][t];
                if (c <= 0) {
                    continue;
                }
                totalExp += c;
                if (TileKind.isSuited(t)) {
                    suitTiles[TileKind.suit(t)] += c;
                } else {
                    // Any exposed honor sets hasHonor, and that alone rules out oneSuit.
                    hasHonor = true;
                }
                // Counted once per kind holding 3 or more copies, so a kong scores the same as a
                // pon.
                if (c >= 3 && (TileKind.isDragon(t) || t == seatWind[s]
                        || t == roundWind)) {
                    yakuhai++;   // a yakuhai pon → guaranteed yaku
                }
            }
            int melds = totalExp / 3;   // exposed melds
            int totalSuit = suitTiles[0] + suitTiles[1] + suitTiles[2];
            int dom = 0;
            int domSuit = -1;
            for (int su = 0; su < 3; su++) {
                // Strict > keeps the lower suit on a tie. A tie also means dom < totalSuit, so
                // oneSuit is false anyway.
                if (suitTiles[su] > dom) {
                    dom = suitTiles[su];
                    domSuit = su;
                }
            }
            boolean oneSuit = totalSuit > 0 && dom == totalSuit && !hasHonor;

            int threat = 0;
            if (melds > 0) {
                // With 3 melds and one yakuhai pon in mixed suits: 6 + 2 + 2 = 10. With 2 one-suit
                // melds and no yakuhai: 4 + 2 = 6. With 1 mixed meld and no yakuhai: 2 - 1 = 1.
                threat = melds * 2 + yakuhai * 2;
                if (melds >= 3) {
                    threat += 2;   // close to a finished hand
                }
                if (oneSuit && melds >= 2) {
                    threat += 2;   // honitsu/chinitsu track
                }
                if (yakuhai == 0 && !oneSuit) {
                    threat -= 1;   // weak, unfocused meld noise
                }
            }
            // meldSuit is set only when oneSuit holds; a negative threat is clamped to 0.
            out[s] = new SeatRead(s, melds, oneSuit ? domSuit : -1, oneSuit, yakuhai,
                    Math.max(0, threat));
        }
        return out;
    }

    /** The largest threat across all reads (used to size defense). */
    public static int maxThreat(SeatRead[] reads) {
        // Starts at 0, so an empty array or all-zero reads give 0.
        int m = 0;
        for (SeatRead r : reads) {
            if (r.threat > m) {
                m = r.threat;
            }
        }
        return m;
    }

    /**
     * How dangerous discarding {@code tile} is right now, summed across seats
     * weighted by their threat. Higher = more dangerous. 0 when
     * {@code unseen[tile]} is zero.
     */
    public static int dangerOf(int tile, SeatRead[] reads, int[] unseen,
                               int[] seatWind, int roundWind) {
        // With no unseen copy left, the tile scores 0 for every seat.
        if (unseen[tile] <= 0) {
            return 0;
        }
        int danger = 0;
        for (SeatRead r : reads) {
            if (r.threat <= 0) {
                continue;
            }
            int d = r.threat;
            if (TileKind.isSuited(tile)) {
                if (r.oneSuit && r.meldSuit >= 0) {
                    // For a one-suit seat with threat 6, a rank-5 tile in its suit scores 18 + 6 =
                    // 24. In another suit it scores 0 + 6 = 6, because the middle-rank bonus is
                    // added after the suit check.
                    d = TileKind.suit(tile) == r.meldSuit ? d * 3 : 0;
                }
                int rk = TileKind.rank(tile);
                if (rk >= 3 && rk <= 7) {
                    d += r.threat;   // middle tiles ride more hands
                }
            } else if (TileKind.isDragon(tile) || tile == seatWind[r.seat]
                    || tile == roundWind) {
                // keep d
            } else {
                // Integer halving: a threat of 3 becomes 1.
                d /= 2;   // other honors are a weaker read
            }
            danger += Math.max(0, d);
        }
        return danger;
    }

    /**
     * The safest discard: minimize opponent danger, break ties by least keep-value.
     */
    public static int safestByDanger(int[] handCounts, int[] unseen,
                                     SeatRead[] reads, int[] seatWind, int ownSeatWind,
                                     int roundWind) {
        // Stays -1 when handCounts holds no tile.
        int best = -1;
        int bestD = Integer.MAX_VALUE;
        int bestK = Integer.MAX_VALUE;
        for (int t = 0; t < TileKind.NUM_KINDS; t++) {
            if (handCounts[t] <= 0) {
                continue;
            }
            // A kind with no live copies counts as danger 0.
            int d = dangerOf(t, reads, unseen, seatWind, roundWind);
            int k = AIEngine.keepScore(t, handCounts, ownSeatWind, roundWind);
            // Strict comparisons mean that on a full tie the lowest tile index wins.
            if (d < bestD || (d == bestD && k < bestK)) {
                bestD = d;
                bestK = k;
                best = t;
            }
        }
        return best;
    }
}
