package com.zalvato.mahjong.ai;

import android.util.Log;

import com.zalvato.mahjong.AI;
import com.zalvato.mahjong.Settings;
import com.zalvato.mahjong.World;

import java.util.List;

/**
 * The strategy brain: a planner that evaluates the whole hand instead of
 * hill-climbing one discard at a time.
 *
 * <p>Three primitives compose here:
 * <ol>
 *   <li>{@link ShantenCalc} + {@link OutsCalc} give the distance to a win and
 *       the count of live tiles that close it.</li>
 *   <li>{@link HandSnapshot} gives the wall accounting, so we never chase a
 *       tile that isn't there.</li>
 *   <li>{@link #assess} reads the hand's <em>shape</em> (suit concentration,
 *       pairs and pongs, yakuhai) to pick a target.</li>
 * </ol>
 * The engine drives the discard for levels 3 and 6.
 */
public final class AIEngine {
    private static final String TAG = "AIEngine";

    /** Master switch. */
    public static boolean ENABLED = true;

    private AIEngine() {}

    /** Whether the engine drives the discard for this level (3 and 6 only). */
    public static boolean useEngineFor(int level) {
        return ENABLED && (level == 3 || level == 6);
    }

    /** The hand's committed direction. */
    public static final class Direction {
        /** 0..2 = committed flush suit, -1 = none (mixed/concentrated). */
        public final int flushSuit;
        /** The suit with the best score (most tiles, adjusted by any suit bias). */
        public final int leadSuit;
        /** Tiles in the lead suit plus honors. */
        public final int flushCount;
        /** Pairs + triplets + kongs (meld structure). */
        public final int pairPlusPongs;
        /** Pairs or better of dragons, the seat wind or the round wind. */
        public final int yakuhaiSets;
        /** Per-suit tile counts. */
        public final int[] suitCounts;
        /** Honor tiles in hand. */
        public final int honors;

        Direction(int flushSuit, int leadSuit, int flushCount, int pairPlusPongs, int yakuhaiSets,
                  int[] suitCounts, int honors) {
            this.flushSuit = flushSuit; this.leadSuit = leadSuit; this.flushCount = flushCount;
            this.pairPlusPongs = pairPlusPongs; this.yakuhaiSets = yakuhaiSets;
            this.suitCounts = suitCounts; this.honors = honors;
        }
    }

    /** Callback that prices a hypothetical win on {@code winTile}. */
    public interface WaitPricer {
        int payout(int[] hand14, int winTile);
    }

    /** Read the hand's direction. {@code seatWind}/{@code roundWind} are tile
     *  codes (27..30) for yakuhai detection. No surplus bias. */
    public static Direction assess(int[] hand, int seatWind, int roundWind) {
        return assess(hand, seatWind, roundWind, null);
    }

    /** Read the hand's direction. {@code suitBias} is a per-suit affinity
     *  offset (e.g. from supply-niche tracking); folded into the suit score so
     *  a high-expected-supply niche beats an equal-count crowded one. */
    public static Direction assess(int[] hand, int seatWind, int roundWind, int[] suitBias) {
        int[] suitCounts = new int[3];
        int pairPlusPongs = 0, yakuhaiSets = 0, honors = 0;
        for (int k = 0; k < 34; k++) {
            int n = hand[k];
            if (n <= 0) continue;
            if (TileKind.isSuited(k)) suitCounts[TileKind.suit(k)] += n;
            else honors += n;
            if (n >= 2) {
                pairPlusPongs++;
                // Counted once per tile kind, so a wind that is both seat and round wind adds one
                // set, not two.
                if (TileKind.isDragon(k) || k == seatWind || k == roundWind) yakuhaiSets++;
            }
        }
        // Committed flush = one suit dominant enough to win a clear fan.
        // Ranked by suit count plus the optional bias (e.g. supply niche).
        // The bias is clamped so it can't outrank a much larger suit.
        int flush, lead; flush = lead = 0;
        int best = Integer.MIN_VALUE;
        for (int s = 0; s < 3; s++) {
            int bias = (suitBias != null)
                    ? Math.max(-6, Math.min(6, suitBias[s])) : 0;
            // Each suit tile is worth 8 and the bias is clamped to ±6. The bias can therefore
            // overturn a one-tile lead but never a two-tile lead. With 5 vs 4 tiles and biases
            // -6/+6 the scores are 34 vs 38, but 5 vs 3 gives 34 vs 30.
            int score = suitCounts[s] * 8 + bias;
            // The comparison is strict, so on equal scores the lowest suit index stays the lead. A
            // hand with no suited tiles and no bias leads with suit 0.
            if (score > best) {
                best = score; lead = s;
            }
        }
        // A flush needs at least 6 lead-suit tiles and 9 once honors are added. For example, 6
        // suited plus 3 honors qualifies, but 5 plus 5 does not.
        if (suitCounts[lead] + honors >= 9 && suitCounts[lead] >= 6) flush = lead;
        else flush = -1;          // mixed/concentrated -- no single flush direction
        return new Direction(flush, lead, suitCounts[lead] + honors, pairPlusPongs, yakuhaiSets,
                suitCounts, honors);
    }

    /**
     * Supply-niche affinity per suit, read from the other three seats:
     * <pre>
     *   bias[s] = weighted discards in s  −  3 × exposed-meld tiles in s
     * </pre>
     * <ul>
     *   <li>The <b>upstream seat</b> counts twice as much as the others.</li>
     *   <li>Exposed meld tiles weigh triple and are subtracted: a suit others
     *       are melding is a crowded suit.</li>
     * </ul>
     * Consumed by {@link #assess} and {@link #valueBonus}.
     *
     * @param seat    the deciding seat
     * @param discards per-seat discard histograms
     * @param exposed  per-seat exposed-meld histograms
     */
    public static int[] computeSupplyBias(int seat, int[][] discards, int[][] exposed) {
        int[] bias = new int[3];
        // One seat below, wrapping around: seat 0's upstream is seat 3.
        int upstream = (seat + 3) % 4;
        for (int idx = 0; idx < 4; idx++) {
            if (idx == seat) continue;
            int w = (idx == upstream) ? 2 : 1;
            for (int k = 0; k < 34; k++) {
                // Honors carry no suit and add nothing to the bias.
                if (!TileKind.isSuited(k)) continue;
                int s = TileKind.suit(k);
                bias[s] += w * discards[idx][k];
                bias[s] -= 3 * exposed[idx][k];
            }
        }
        return bias;
    }

    /**
     * Rough strength of the most dangerous opponent, from each other seat's
     * histogram in {@code discards}: every three tiles count, yakuhai triplets
     * and a single-suit pattern with no honors raise it, and a seat showing
     * neither is discounted.
     */
    public static int assessThreat(int selfSeat, int[][] discards, int[] exposedCount,
                                    int[] seatWind, int roundWind) {
        int worst = 0;
        for (int idx = 0; idx < 4; idx++) {
            if (idx == selfSeat) continue;
            int[] suitDiscards = new int[3];
            int disc = 0; boolean honor = false; int sets = 0;
            for (int k = 0; k < 34; k++) {
                int n = discards[idx][k];
                if (n <= 0) continue;
                disc += n;
                if (TileKind.isSuited(k)) suitDiscards[TileKind.suit(k)] += n; else honor = true;
                // A yakuhai kind seen three or more times counts as a set, judged against that
                // seat's own wind.
                if (n >= 3 && (TileKind.isDragon(k) || k == seatWind[idx] || k == roundWind)) sets++;
            }
            // Seats with fewer than three discards are skipped entirely.
            int gross = disc / 3;
            if (gross == 0) continue;
            int total = suitDiscards[0] + suitDiscards[1] + suitDiscards[2];
            // True when every discard is suited and all of them fall in one suit.
            boolean oneSuit = total > 0
                    && Math.max(suitDiscards[0], Math.max(suitDiscards[1], suitDiscards[2])) == total && !honor;
            // Six discards of one suit with no honors give gross 2 and danger 4 + 2 = 6. The same
            // six spread over suits give 4 - 1 = 3.
            int danger = gross * 2 + sets * 2;
            if (gross >= 3) danger += 2;
            if (oneSuit && gross >= 2) danger += 2;
            if (sets == 0 && !oneSuit) danger--;
            if (danger > worst) worst = danger;
        }
        return worst;
    }

    /**
     * Choose the tile kind seat {@code p} discards after drawing {@code drawn}.
     * Analyzes the post-draw 14, then steers to minimize effective shanten
     * toward the seat's direction, or plays safe against a strong opponent.
     */
    public static int chooseDiscardKind(int p, int drawn) {
        int[] counts = new int[34];
        int[] declared = new int[34];
        int declaredCount = 0;
        // The 13 hand slots are split so that declared tiles stay out of the concealed histogram;
        // the drawn tile then makes it the analyzed 14.
        for (int k = 0; k < 13; k++) {
            int t = World.Hand[p][k].getTile();
            if (World.Hand[p][k].isDeclared()) {
                declaredCount++;
                if (t >= 0 && t < 34) declared[t]++;
            } else if (t >= 0 && t < 34) counts[t]++;
        }
        // An out-of-range drawn value such as -1 adds nothing.
        if (drawn >= 0 && drawn < 34) counts[drawn]++;
        // Declared tiles count three per meld using integer division, so 6 declared tiles give 2
        // melds.
        int exposedMelds = declaredCount / 3;

        HandSnapshot snap = HandSnapshot.fromWorld(p, drawn);
        int[] unseen = new int[34];
        for (int k = 0; k < 34; k++) unseen[k] = snap.outs(k);
        WaitPricer pricer = new WaitPricer() {
            @Override public int payout(int[] h14, int win) {
                return AI.priceHypotheticalWin(p, h14, win);
            }
        };
        int[] sw = new int[4];
        for (int i = 0; i < 4; i++) sw[i] = seatWindOf(i);

        // From level 3 the table is read for threats; only level 6 also uses
        // the supply bias to aim the hand.
        int[] suitBias = null;
        int threat = 0;
        boolean defensive = false;
        OpponentModel.SeatRead[] reads = null;
        if (Settings.level >= 3) {
            // Zero-filled int[4][34] tables, one row per seat, for discards and exposed-meld
            // tiles.
            int[][] discards = new int[4][34];
            int[][] exposed = new int[4][34];
            for (int i = 0; i < 4; i++) {
                for (int t : snap.discards(i)) if (t >= 0 && t < 34) discards[i][t]++;
                for (int t : snap.exposedMelds(i)) if (t >= 0 && t < 34) exposed[i][t]++;
            }
            // The supply bias is used only at level 6. Levels 3-5 read threats but aim the hand by
            // tile counts alone.
            if (Settings.level >= 6) suitBias = computeSupplyBias(p, discards, exposed);
            reads = OpponentModel.read(p, exposed, sw, roundWindNow());
            threat = OpponentModel.maxThreat(reads);
            int s = ShantenCalc.overall(counts, exposedMelds);
            // Turns defensive when a threat of 8 or more meets a hand two or more steps from
            // ready, or a threat of 12 or more meets any hand not yet ready.
            if ((threat >= DANGER_THREAT && s >= FOLD_SHANTEN)
                    || (threat >= 12 && s >= 1)) defensive = true;
        }

        int pick;
        // reads is set only at level 3 and above, the only case in which defensive can be true.
        if (defensive && reads != null) {
            pick = OpponentModel.safestByDanger(counts, unseen, reads,
                    sw, seatWindOf(p), roundWindNow());
        } else {
            // defensive is passed as false because the safe-discard case is already handled above.
            pick = pickDiscardKind(counts, exposedMelds, unseen, seatWindOf(p),
                    roundWindNow(), Settings.level, declared, pricer,
                    snap.wallRemaining, suitBias, false);
        }
        // pick is -1 when no concealed tile is held; logging is skipped then.
        if (pick >= 0) {
            int[] after = counts.clone();
            after[pick]--;
            OutsCalc.Ukeire ue = OutsCalc.ukeire(after, exposedMelds, unseen);
            Log.d(TAG, "P" + p + " discard kind=" + pick
                    + " shanten=" + ue.shanten + " outs=" + ue.liveOuts
                    + (defensive ? " DEFENSIVE" : "")
                    + (threat > 0 ? " threat=" + threat : "")
                    + (suitBias != null ? " bias=[" + suitBias[0] + "," + suitBias[1] + "," + suitBias[2] + "]" : "")
                    + " (drawn=" + drawn + " melds=" + exposedMelds
                    + " lvl=" + Settings.level + ")");
        }
        return pick;
    }

    public static int pickDiscardKind(int[] all14, int exposedMelds, int[] unseen,
                                      int seatWind, int roundWind, int level,
                                      int[] declared, WaitPricer pricer,
                                      int wallRemaining) {
        return pickDiscardKind(all14, exposedMelds, unseen, seatWind, roundWind,
                level, declared, pricer, wallRemaining, null, false);
    }

    /**
     * As {@link #pickDiscardKind(int[], int, int[], int, int, int, int[], WaitPricer, int)}
     * with a supply-niche {@code suitBias} folded into the direction read, and a
     * defensive fold layered on top: when {@code defensive} the discard is the
     * safest tile ({@code safestDiscard}), overriding the usual commit logic.
     */
    public static int pickDiscardKind(int[] all14, int exposedMelds, int[] unseen,
                                      int seatWind, int roundWind, int level,
                                      int[] declared, WaitPricer pricer,
                                      int wallRemaining, int[] suitBias,
                                      boolean defensive) {
        if (defensive) return safestDiscard(all14, unseen, seatWind, roundWind);
        // A wall of 44 or fewer tiles marks the hand as committed, which changes the weights in
        // valueBonus.
        boolean committed = wallRemaining <= COMMIT_WALL;
        int heldFlush = flushCommitSuit(all14, declared, seatWind, roundWind, level, suitBias);
        int[] buf = new int[34];
        int bestKind = -1, bestEff = Integer.MAX_VALUE, bestOff = Integer.MAX_VALUE;
        int bestSecondary = Integer.MIN_VALUE, bestKeep = Integer.MAX_VALUE;
        for (int k = 0; k < 34; k++) {
            if (all14[k] <= 0) continue;
            DiscardScore s = scoreDiscard(all14, k, exposedMelds, unseen,
                    seatWind, roundWind, level, declared, pricer, committed, suitBias);
            int eff = s.effShanten, offSuit = 0;
            if (heldFlush >= 0) {
                // buf is refilled from all14 on every pass, so one candidate's removal never
                // carries into the next.
                System.arraycopy(all14, 0, buf, 0, 34);
                buf[k]--;
                // The true shanten is swapped for the flush-only shanten, but scoreDiscard's
                // penalty is kept: 0, or 2 for no live outs or a wait paying too little. Dead
                // waits stay demoted on the flush path too.
                eff = flushShanten(buf, heldFlush, exposedMelds) + (s.effShanten - s.shanten);
                // suited tiles still left outside the held flush suit
                for (int j = 0; j < 27; j++)
                    if (TileKind.suit(j) != heldFlush) offSuit += buf[j];
            }
            // Preference order: lower effective shanten, then fewer off-suit tiles (always 0
            // without a held flush), then higher secondary, then lower keep. All tests are strict,
            // so on a full tie the lowest kind wins.
            boolean better = eff < bestEff
                    || (eff == bestEff && (offSuit < bestOff
                        || (offSuit == bestOff && (s.secondary > bestSecondary
                            || (s.secondary == bestSecondary && s.keep < bestKeep)))));
            if (!better) continue;
            bestEff = eff; bestOff = offSuit;
            bestSecondary = s.secondary; bestKeep = s.keep; bestKind = k;
        }
        // Late in the wall, a hand still two or more steps away stops building and discards
        // safely. With no tile held, bestEff stays at MAX_VALUE and this branch runs, which also
        // yields -1.
        if (wallRemaining <= FOLD_WALL && bestEff >= FOLD_SHANTEN) {
            return safestDiscard(all14, unseen, seatWind, roundWind);
        }
        return bestKind;
    }

    /**
     * The suit a level-6 hand commits to as a flush, or -1. Counts the full
     * effective hand (declared melds + concealed) so an open hand reads its
     * intended direction; honors ride along since they can feed any flush.
     */
    public static int flushCommitSuit(int[] concealed, int[] declared,
                                      int seatWind, int roundWind, int level,
                                      int[] suitBias) {
        // Below level 6 no flush is ever committed.
        if (level < 6) return -1;
        int[] eff = new int[34];
        for (int k = 0; k < 34; k++)
            eff[k] = concealed[k] + (declared != null ? declared[k] : 0);
        Direction dir = assess(eff, seatWind, roundWind, suitBias);
        // With two or more yakuhai pairs the hand leans on honors instead of a flush.
        if (dir.flushSuit < 0 || dir.yakuhaiSets >= 2) return -1;
        // A declared suited tile outside the flush suit rules the flush out.
        if (declared != null) {
            for (int k = 0; k < 34; k++) {
                if (declared[k] > 0 && TileKind.isSuited(k)
                        && TileKind.suit(k) != dir.flushSuit) return -1;
            }
        }
        // Commit when the flush suit already holds a run; otherwise give up
        // if another suit holds a complete triplet or run.
        int base = dir.flushSuit * 9, runMeld = 0;
        // s stops at 6 so the run's top tile, base + 8, stays within the suit.
        for (int s = 0; s <= 6 && runMeld == 0; s++)
            if (eff[base + s] >= 1 && eff[base + s + 1] >= 1 && eff[base + s + 2] >= 1) runMeld = 1;
        boolean otherMeld = false;
        // Honors (27 and up) are never checked, and TileKind.isRun keeps a run from spanning two
        // suits.
        for (int k = 0; k < 27 && !otherMeld; k++) {
            if (TileKind.suit(k) == dir.flushSuit) continue;
            if (eff[k] >= 3) otherMeld = true;
            else if (k + 2 < 27 && TileKind.isRun(k, k + 1, k + 2)
                    && eff[k] >= 1 && eff[k + 1] >= 1 && eff[k + 2] >= 1) otherMeld = true;
        }
        // A flush-suit run commits regardless. Without one, any complete meld in another suit
        // rules the flush out.
        if (runMeld == 0 && otherMeld) return -1;
        return dir.flushSuit;
    }

    /** Shanten a hand would have if it were a clean single-suit flush heading toward
     *  {@code flushSuit}: honors + that suit count, everything else zeroed. Used by
     *  the level-6 commit path to prefer discards that steer hard. */
    public static int flushShanten(int[] eff, int flushSuit, int exposedMelds) {
        int[] f = new int[34];
        for (int k = 0; k < 34; k++)
            if (TileKind.isHonor(k) || TileKind.suit(k) == flushSuit) f[k] = eff[k];
        return ShantenCalc.standard(f, exposedMelds);
    }

    static final int COMMIT_WALL = 44;    // wall size at or below which the hand counts as committed
    static final int FOLD_WALL = 20;      // wall size at or below which a far-off hand discards safely
    static final int FOLD_SHANTEN = 2;    // effective shanten at which a hand is considered far off
    static final int DANGER_THREAT = 8;   // opponent threat that, with a far-off hand, turns the discard defensive

    /** Per-discard evaluation. */
    public static final class DiscardScore {
        public final int effShanten;   // shanten, plus a "no live completing tile" penalty
        public final int shanten;      // true shanten after the discard
        public final int outs;         // live outs
        public final int secondary;    // live outs plus shape value
        public final int keep;         // value of the discarded tile (lower = dump it)

        DiscardScore(int effShanten, int shanten, int outs, int secondary, int keep) {
            this.effShanten = effShanten;
            this.shanten = shanten;
            this.outs = outs;
            this.secondary = secondary;
            this.keep = keep;
        }
    }

    /** Score one candidate discard on a 14-tile count array. */
    public static DiscardScore scoreDiscard(int[] all14, int kind, int exposedMelds,
                                            int[] unseen, int seatWind, int roundWind,
                                            int level, int[] declared, WaitPricer pricer,
                                            boolean committed, int[] suitBias) {
        int[] h = all14.clone();
        h[kind]--;
        OutsCalc.Ukeire ue = OutsCalc.ukeire(h, exposedMelds, unseen);
        // A hand with no live completing tile is scored two steps further away. For example,
        // one-shanten with 0 live outs ranks as 3, behind a two-shanten hand that has outs.
        int eff = ue.liveOuts == 0 ? ue.shanten + 2 : ue.shanten;
        if (pricer != null && ue.shanten == 0 && ue.liveOuts > 0) {
            // At tenpai, demote a wait whose best payout among the live
            // waits is below this level's minimum.
            int best = 0;
            for (int w : ue.tiles) {
                int p = pricer.payout(h, w);
                if (p > best) best = p;
            }
            // The best wait must pay at least 64 at level 6 and at least 16 at levels 3-5. Below
            // level 3 the minimum is 0, so no wait is ever demoted.
            if (best < minPayoutFor(level)) eff = ue.shanten + 2;
        }
        int[] combined = new int[34];
        // Declared tiles are added only for the shape bonus. The ukeire above sees concealed tiles
        // and counts declared melds through exposedMelds.
        for (int k = 0; k < 34; k++) combined[k] = h[k] + (declared != null ? declared[k] : 0);
        int secondary = ue.liveOuts + valueBonus(combined, seatWind, roundWind, level, committed, suitBias, exposedMelds, unseen);
        int keep = keepScore(kind, all14, seatWind, roundWind);
        return new DiscardScore(eff, ue.shanten, ue.liveOuts, secondary, keep);
    }

    /** The defensive discard: prefers tiles with fewer unseen copies, honors
     *  with at most one unseen copy, and terminals; the lower
     *  {@code keepScore} breaks ties. */
    public static int safestDiscard(int[] counts, int[] unseen, int seatWind, int roundWind) {
        int bestKind = -1, bestDanger = Integer.MIN_VALUE, bestKeep = Integer.MAX_VALUE;
        for (int k = 0; k < 34; k++) {
            if (counts[k] <= 0) continue;
            // The highest value wins. A tile with no unseen copies scores 8, an honor with one
            // unseen copy scores 6 + 3 = 9, and an honor with none scores 11. Math.max keeps a
            // negative unseen count from lifting a tile above 8.
            int danger = (4 - Math.max(0, unseen[k])) * 2
                    + (TileKind.isHonor(k) && unseen[k] <= 1 ? 3 : 0)
                    + (TileKind.isTerminal(k) ? 1 : 0);
            int kp = keepScore(k, counts, seatWind, roundWind);
            if (danger > bestDanger || (danger == bestDanger && kp < bestKeep)) {
                bestDanger = danger;
                bestKeep = kp;
                bestKind = k;
            }
        }
        return bestKind;
    }

    /** Shape value used to order discards: rewards the thirteen-orphans and
     *  seven-pairs routes, leaning toward the lead suit, pairs/pongs and
     *  yakuhai. */
    public static int valueBonus(int[] h, int seatWind, int roundWind, int level,
                                  boolean committed, int[] suitBias) {
        return valueBonus(h, seatWind, roundWind, level, committed, suitBias, 0, null);
    }

    /** Meld-aware form: when {@code melds} > 0 the concealed-only routes
     *  (thirteen orphans, seven pairs) are not rewarded. */
    public static int valueBonus(int[] h, int seatWind, int roundWind, int level,
                                  boolean committed, int[] suitBias, int melds) {
        return valueBonus(h, seatWind, roundWind, level, committed, suitBias, melds, null);
    }

    /** True while every terminal and honor is still held or unseen, and at
     *  least one of them is held as a pair or can still be paired. */
    public static boolean orphansAlive(int[] h, int[] unseen) {
        boolean hasOuts = false;
        for (int k = 0; k < 34; k++) {
            if (!TileKind.isTerminalOrHonor(k)) continue;
            // One terminal or honor with no copy held and none unseen makes thirteen orphans
            // unreachable.
            if (h[k] == 0 && unseen[k] == 0) return false;    // one orphan dead -> 13-orphan is dead
            // The pattern needs one pair: either already held, or one copy held with another still
            // unseen.
            if (h[k] >= 2 || (h[k] >= 1 && unseen[k] >= 1)) hasOuts = true;
        }
        return hasOuts;
    }

    public static int valueBonus(int[] h, int seatWind, int roundWind, int level,
                                  boolean committed, int[] suitBias, int melds, int[] unseen) {
        Direction d = assess(h, seatWind, roundWind, suitBias);
        // Thirteen orphans only while the hand is concealed and every orphan is
        // still live.
        boolean orphansAlive = unseen == null || orphansAlive(h, unseen);
        // 99 sits far above the thresholds of 4 and 5. Once the hand is melded or an orphan is
        // dead, neither the orphans reward nor nearOrphan applies.
        int orphans = (melds == 0 && orphansAlive) ? ShantenCalc.thirteenOrphans(h) : 99;
        boolean nearOrphan = level >= 3 && orphans <= 4;
        // Counts as a committed flush at 10 lead-plus-honor tiles at level 6 (8 below), or with
        // four pairs or pongs including a yakuhai. The weight w is then 3 or 2 at level 6; below
        // level 6 it drops to 1 only when the wall is committed without such a flush.
        boolean committedFlush = level >= 6
                ? (d.flushCount >= 10 || (d.pairPlusPongs >= 4 && d.yakuhaiSets >= 1))
                : (d.flushCount >= 8 || (d.pairPlusPongs >= 4 && d.yakuhaiSets >= 1));
        // Weight of the suit and yakuhai terms.
        int w = level >= 6 ? (committed || committedFlush ? 3 : 2)
                : (committed && !committedFlush ? 1 : 2);
        int sum = 0;
        // Concealed hands at level 3+: reward closeness to thirteen orphans and
        // seven pairs.
        if (level >= 3 && melds == 0) {
            // Example: orphans shanten 2 at level 6 adds (6 - 2) * 6 * 2 = 48. Seven-pairs shanten
            // 1 adds (4 - 1) * 4 = 12.
            if (orphans <= 5) sum += (6 - orphans) * 6 * (level >= 6 ? 2 : 1);
            int td = ShantenCalc.sevenPairs(h);
            if (td <= 3) sum += (4 - td) * 4;
        }
        // Close to thirteen orphans: no suit steering.
        if (!nearOrphan) {
            // Only one branch applies. Level 6 steers unless two yakuhai pairs are held. Levels
            // 3-5 steer unless the wall is committed without a flush or two yakuhai pairs are
            // held. Otherwise, below level 6, only a hand holding a flush is steered.
            if (level >= 6 && d.yakuhaiSets < 2) {
                // Lean toward the lead suit and honors, dump the off-suits.
                int on = d.leadSuit;
                // These are the two suits other than the lead; lead 1 gives off-suits 0 and 2.
                int off0 = (on == 0 ? 1 : 0), off1 = (on == 2 ? 1 : 2);
                int offMore = Math.max(d.suitCounts[off0], d.suitCounts[off1]);
                int offLess = Math.min(d.suitCounts[off0], d.suitCounts[off1]);
                sum += (d.suitCounts[on] + d.honors) * w;        // lean toward the lead suit + honors
                // Example at w = 2, not committed: lead 7 plus honors 2 gives +18, off-suits 3 and
                // 1 give -(3 + 4) * 2 = -14, net +4.
                sum -= (offMore * (committed ? 2 : 1) + 4 * offLess) * w; // dump the weaker off-suit hardest
            } else if (level >= 3 && (!committed || committedFlush) && d.yakuhaiSets < 2) {
                // Levels 3-5: a milder lean toward the lead suit.
                int on = d.leadSuit;
                int off0 = (on == 0 ? 1 : 0), off1 = (on == 2 ? 1 : 2);
                int offMore = Math.max(d.suitCounts[off0], d.suitCounts[off1]);
                int offLess = Math.min(d.suitCounts[off0], d.suitCounts[off1]);
                sum += (d.suitCounts[on] + d.honors) * w;
                sum -= (offMore + 3 * offLess) * w;
            } else if (level < 6 && d.flushSuit >= 0) {
                // Concentrated hand: reward the flush suit + honors and
                // mildly dump the rest.
                sum += (d.flushCount - 8) * 3 * w;
                // flushSuit >= 0 implies a flushCount of at least 9, so the reward above is
                // positive. total minus flushCount is the number of off-suit tiles.
                int total = 0;
                for (int k = 0; k < 34; k++) total += h[k];
                sum -= (total - d.flushCount) * 2 * w;
            }
        }
        // Three pairs or pongs add 4; a single pair adds nothing.
        if (d.pairPlusPongs >= 2) sum += (d.pairPlusPongs - 1) * 2;
        sum += d.yakuhaiSets * 3 * w;
        return sum;
    }

    /** Prefer keeping melds, pairs, and honors; isolated terminals/honors are
     *  the dump candidates. Pure tiebreak driver. */
    public static int keepScore(int kind, int[] all14, int seatWind, int roundWind) {
        int n = all14[kind];
        // A pong outweighs a pair, and either outweighs any single. A wind that is both seat and
        // round wind gains 24.
        int keep = n >= 3 ? 40 : (n == 2 ? 26 : 0);
        if (TileKind.isDragon(kind)) keep += 15;
        if (kind == seatWind) keep += 12;
        if (kind == roundWind) keep += 12;
        if (TileKind.isSuited(kind)) {
            // Peaks at rank 5 and drops by one per rank away, so middle tiles are kept over edge
            // tiles.
            keep += 5 - Math.abs(5 - TileKind.rank(kind));
            // Same-suit tiles within two ranks count, since they can form a run.
            if (hasSuitedNeighbor(kind, all14)) keep += 8;
        }
        return keep;
    }

    public static boolean shouldPong(int p, int kind) {
        // The histogram includes declared melds, so the shape read covers the whole hand.
        boolean pong = shouldPongKind(fullHandHistogram(p), kind, Settings.level, seatWindOf(p), roundWindNow());
        if (pong) Log.d(TAG, "P" + p + " pong on " + kind + " -> claim");
        return pong;
    }

    public static boolean shouldChow(int p, int kind) {
        boolean chow = shouldChowKind(fullHandHistogram(p), kind, Settings.level, seatWindOf(p), roundWindNow());
        if (chow) Log.d(TAG, "P" + p + " chow on " + kind + " -> claim");
        return chow;
    }

    /** Yakuhai pongs are always claimed; other honors never; suited pongs
     *  depend on the hand's direction and the level. */
    public static boolean shouldPongKind(int[] hand, int kind, int level, int seatWind, int roundWind) {
        Direction d = assess(hand, seatWind, roundWind);
        // Checked before any shape test, so a yakuhai pong is claimed at every level.
        if (TileKind.isDragon(kind) || kind == seatWind || kind == roundWind) return true;   // yakuhai
        if (TileKind.isHonor(kind)) return false;
        if (level >= 6) {
            // with two yakuhai pairs any pong; else only a lead-suit tile of a strong suit
            if (d.yakuhaiSets >= 2) return true;
            // Level 6 pongs a suited tile only in the lead suit with at least 8 lead-plus-honor
            // tiles, unless two yakuhai pairs are held.
            return TileKind.suit(kind) == d.leadSuit && d.flushCount >= 8;
        }
        // Below level 6, a flush limits pongs to its suit; without a flush, three pairs or pongs
        // are needed.
        if (d.flushSuit >= 0) return TileKind.suit(kind) == d.flushSuit;
        return d.pairPlusPongs >= 3;
    }

    /** Chows only in the committed flush suit, and only once the flush is
     *  strong enough (11 tiles at level 6, 9 below). */
    public static boolean shouldChowKind(int[] hand, int kind, int level, int seatWind, int roundWind) {
        Direction d = assess(hand, seatWind, roundWind);
        if (d.flushSuit < 0) return false;
        if (!TileKind.isSuited(kind) || TileKind.suit(kind) != d.flushSuit) return false;
        return level >= 6 ? d.flushCount >= 11 : d.flushCount >= 9;
    }

    /** Whether claiming {@code kind} (as a pong, or else as a chow) lowers the
     *  hand's shanten. */
    public static boolean meldAdvances(int[] hand, int exposedMelds, int kind, boolean pong) {
        int before = ShantenCalc.overall(hand, exposedMelds);
        if (pong) {
            // The two held copies leave the concealed hand and become one more meld.
            if (kind >= 0 && kind < 34 && hand[kind] >= 2) {
                int[] h = hand.clone();
                h[kind] -= 2;
                if (ShantenCalc.standard(h, exposedMelds + 1) < before) return true;
            }
            return false;
        }
        if (!TileKind.isSuited(kind)) return false;
        // The three tile pairs that can complete a run with kind.
        int[][] partners = {{kind - 2, kind - 1}, {kind - 1, kind + 1}, {kind + 1, kind + 2}};
        for (int[] pair : partners) {
            int a = pair[0], b = pair[1];
            // The same-suit checks stop a run from joining the last tile of one suit with the
            // first tile of the next.
            if (a >= 0 && b < 34 && TileKind.isSuited(a) && TileKind.isSuited(b)
                    && TileKind.suit(a) == TileKind.suit(kind) && TileKind.suit(b) == TileKind.suit(kind)
                    && hand[a] >= 1 && hand[b] >= 1) {
                int[] h = hand.clone();
                h[a]--;
                h[b]--;
                if (ShantenCalc.standard(h, exposedMelds + 1) < before) return true;
            }
        }
        return false;
    }

    // ----------------------------------------------------------------- coach
    // Read-only bridges that hand the coach the live per-decision inputs
    // (Coach.java has no access to World/HandSnapshot). None mutate a tile or
    // advance the deal.

    /** The live per-seat state the coach reads, gathered once per query. */
    private static final class CoachCtx {
        int[] hand14;      // concealed tiles plus the given tile
        int[] declared;
        int   exposedMelds;
        int[] unseen;
        boolean committed;
        int   seatWind, roundWind;
        WaitPricer pricer;
        int[] suitBias;
        OpponentModel.SeatRead[] reads;   // per-seat read (level 3+, null below)
        int threat;                       // worst opponent threat
        int[] seatWinds;                  // every seat's wind tile (for the read)
        int mySeat;                       // the deciding seat
    }

    /**
     * Gathers the same inputs as chooseDiscardKind. Below level 3, suitBias, reads and seatWinds
     * stay null and threat stays 0.
     */
    private static CoachCtx coachCtx(int p, int kind) {
        CoachCtx c = new CoachCtx();
        c.hand14 = new int[34];
        c.declared = new int[34];
        int declaredCount = 0;
        for (int k = 0; k < 13; k++) {
            int t = World.Hand[p][k].getTile();
            if (World.Hand[p][k].isDeclared()) {
                declaredCount++;
                if (t >= 0 && t < 34) c.declared[t]++;
            } else if (t >= 0 && t < 34) {
                c.hand14[t]++;
            }
        }
        if (kind >= 0 && kind < 34) c.hand14[kind]++;
        c.exposedMelds = declaredCount / 3;
        HandSnapshot snap = HandSnapshot.fromWorld(p, kind);
        c.unseen = new int[34];
        for (int k = 0; k < 34; k++) c.unseen[k] = snap.outs(k);
        c.committed = snap.wallRemaining <= COMMIT_WALL;
        c.seatWind = seatWindOf(p);
        c.roundWind = roundWindNow();
        c.pricer = new WaitPricer() {
            @Override public int payout(int[] h14, int win) {
                return AI.priceHypotheticalWin(p, h14, win);
            }
        };
        if (Settings.level >= 3) {
            int[][] discards = new int[4][34];
            int[][] exposed = new int[4][34];
            int[] concealed = new int[4], sw = new int[4];
            for (int i = 0; i < 4; i++) {
                for (int t : snap.discards(i)) if (t >= 0 && t < 34) discards[i][t]++;
                for (int t : snap.exposedMelds(i)) if (t >= 0 && t < 34) exposed[i][t]++;
                concealed[i] = snap.concealedCount(i);
                sw[i] = seatWindOf(i);
            }
            // The coach gets the supply bias from level 3, while chooseDiscardKind uses it only at
            // level 6.
            c.suitBias = computeSupplyBias(p, discards, exposed);
            c.seatWinds = sw;
            c.mySeat = p;
            c.reads = OpponentModel.read(p, exposed, sw, roundWindNow());
            c.threat = OpponentModel.maxThreat(c.reads);
        }
        return c;
    }

    /** Live suggestion: pick the discard and explain it. */
    public static Coach.Suggestion coachSuggest(int p, int kind) {
        CoachCtx c = coachCtx(p, kind);
        return Coach.suggest(c.hand14, c.exposedMelds, c.unseen, c.declared,
                c.seatWind, c.roundWind, Settings.level, c.committed, c.pricer, c.suitBias,
                c.reads, c.seatWinds, c.mySeat);
    }

    /** Review a discard that was made. */
    public static Coach.Review coachReviewDiscard(int p, int kind, int discarded) {
        CoachCtx c = coachCtx(p, kind);
        return Coach.reviewDiscard(c.hand14, discarded, c.exposedMelds, c.unseen, c.declared,
                c.seatWind, c.roundWind, Settings.level, c.committed, c.pricer, c.suitBias);
    }

    /** Claim-window hint: name the best action at a live claim call. */
    public static Coach.Review coachReviewClaim(int p, int kind, boolean pong, boolean called) {
        return Coach.reviewClaim(fullHandHistogram(p), kind, pong, called,
                Settings.level, seatWindOf(p), roundWindNow(), World.declaredIndex[p] > 0);
    }

    /** Per-option advice for a claim decision. */
    public static List<String> coachAdviseClaim(int p, int kind, boolean pong) {
        // own holds concealed tiles only, while the first argument to adviseClaim also counts
        // declared ones.
        int[] own = new int[34];
        int declaredCount = 0;
        for (int k = 0; k < 13; k++) {
            int t = World.Hand[p][k].getTile();
            if (World.Hand[p][k].isDeclared()) { declaredCount++; continue; }
            if (t >= 0 && t < 34) own[t]++;
        }
        return Coach.adviseClaim(fullHandHistogram(p), kind, pong, Settings.level,
                seatWindOf(p), roundWindNow(), World.declaredIndex[p] > 0, own, declaredCount / 3);
    }

    /** Advice for a kong decision; {@code claimable} marks a kong on a
     *  discarded tile. */
    public static List<String> coachAdviseKong(int p, int kind, boolean claimable) {
        return Coach.adviseKong(fullHandHistogram(p), kind, claimable,
                World.declaredIndex[p] > 0, Settings.level);
    }

    /** Declared meld tiles + concealed tiles as ONE histogram. */
    private static int[] fullHandHistogram(int p) {
        int[] h = new int[34];
        // Declared slots are included; the drawn tile is not.
        for (int k = 0; k < 13; k++) {
            int t = World.Hand[p][k].getTile();
            if (t >= 0 && t < 34) h[t]++;
        }
        return h;
    }

    // ----------------------------------------------------------------- helpers

    private static int seatWindOf(int idx) {
        // With dong + round = 1, seat 1 gets 27 and seat 0 gets 30. The + 4 keeps the operand
        // non-negative, since Java's % keeps the sign of the dividend.
        return 27 + ((idx - (World.dong + World.round) % 4 + 4) % 4);
    }

    private static int roundWindNow() {
        // Advances one wind every four rounds: rounds 0-3 give 27 and rounds 4-7 give 28. The
        // result stays within 27..30 only while round is below 16.
        return 27 + Math.abs(World.round / 4);
    }

    private static boolean hasSuitedNeighbor(int kind, int[] all14) {
        for (int d = -2; d <= 2; d++) {
            if (d == 0) continue;
            int o = kind + d;
            // The same-suit test keeps honors and tiles of an adjacent suit from counting as
            // neighbors.
            if (o >= 0 && o < 34 && all14[o] > 0
                    && TileKind.isSuited(o) && TileKind.suit(o) == TileKind.suit(kind)) return true;
        }
        return false;
    }

    /** Minimum wait payout to stay on for this level (see {@link WaitPricer}). */
    public static int minPayoutFor(int level) {
        return level >= 6 ? 64 : (level >= 3 ? 16 : 0);
    }
}
