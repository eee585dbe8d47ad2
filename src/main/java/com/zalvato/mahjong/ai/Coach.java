package com.zalvato.mahjong.ai;

import java.util.ArrayList;
import java.util.List;

/**
 * Mahjong coach.
 *
 * The Coach teaches: it names the state of the hand in plain language, observes
 * likely threats, and explains why one discard beats another. It also reviews
 * discards and claims after they are made, and gives advice before a claim.
 *
 * Shanten and direction (assess) are its first principles; the suggested discard
 * and the claim judgments come from AIEngine.
 */
public final class Coach {

    /** Secondary-score gap at which an equal-shanten discard still counts as a mistake. */
    static final int MISTAKE_GAP = 4;

    private Coach() {}

    /** Suggestion shown to the player. */
    public static final class Suggestion {
        public final List<String> lines;          // plain-language, teaching-first
        public final int recommendedDiscard;      // negative when there is none
        Suggestion(List<String> l, int r) { lines = l; recommendedDiscard = r; }
    }

    /**
     * Produce the in-game coaching suggestion. {@code reads} (the opponent model)
     * drives the defense advice, {@code suitBias} (per suit) shows what the other players
     * keep discarding, and {@code late} favours the speed view once the game is
     * getting on.
     */
    public static Suggestion suggest(int[] hand, int openMelds, int[] remaining, int[] exposed,
                                     int seatWind, int round, int level, boolean late,
                                     AIEngine.WaitPricer waitPricer, int[] suitBias,
                                     OpponentModel.SeatRead[] reads, int[] seatWinds,
                                     int mySeat) {
        List<String> out = new ArrayList<>();
        // Without reads the threat is 0, so observe never gives the dangerous-opponent line.
        int threat = (reads != null) ? OpponentModel.maxThreat(reads) : 0;
        int sh = ShantenCalc.overall(hand, openMelds);
        // A negative result means no discard was chosen; the readiness line and the
        // suggested-discard line are then both skipped.
        int rec = AIEngine.pickDiscardKind(hand, openMelds, remaining, seatWind, round, level, exposed, waitPricer, late ? AIEngine.COMMIT_WALL : 99, suitBias, false);

        // Name the state of the hand in plain language.
        // Count all the player's tiles (hand + open sets).
        int[] wholeHand = new int[34];
        // Open-set tiles are added so assess judges suit and honour direction on every tile the
        // player owns. Pairs, readiness and scoring below use the concealed hand alone.
        for (int i = 0; i < 34; i++) wholeHand[i] = hand[i] + (exposed != null ? exposed[i] : 0);
        AIEngine.Direction dir = AIEngine.assess(wholeHand, seatWind, round, suitBias);
        out.add(describeContents(dir));
        String pairs = describePairs(hand, seatWind, round);
        if (pairs != null) out.add(pairs);
        if (rec >= 0) {
            AIEngine.DiscardScore s = AIEngine.scoreDiscard(hand, rec, openMelds, remaining, seatWind, round, level, exposed, waitPricer, late, suitBias);
            // A shanten of zero or below after the suggested discard counts as ready, and outs is
            // the number of unseen winning copies.
            if (s.shanten <= 0) {
                if (s.outs > 0) out.add("You are ready to win — " + s.outs + (s.outs == 1 ? " copy" : " copies") + " of your winning tiles are still unseen.");
                else out.add("You are ready, but every copy of your winning tile is already out — try to reshape your wait.");
            } else {
                out.add(describeReadiness(s.shanten));
            }
        }

        // Special-hand alert (Thirteen Orphans): only for a hand with no open melds in
        // a level 3+ game, while the hand is still possible and within five tiles.
        if (openMelds == 0 && level >= 3 && AIEngine.orphansAlive(hand, remaining)) {
            // Shanten here counts tiles away from Thirteen Orphans; the alert shows only at 5 or
            // fewer.
            int oshan = ShantenCalc.thirteenOrphans(hand);
            if (oshan <= 5) {
                out.add("Special hand alert: you are only " + oshan + (oshan == 1 ? " tile" : " tiles")
                    + " from Thirteen Orphans — one of the biggest hands in the game! Keep every 1, 9, wind and dragon — even pairs: you need one pair to win, and spares protect you if copies run out. If a needed tile's four copies all appear, switch to a pong hand with the pairs you kept.");
            }
        }

        // Observation: what the shape and the other players imply.
        out.addAll(observe(dir, level, suitBias, threat, late, openMelds));

        // Danger / defense: name the opponent who looks strong and warn before
        // handing them the winning tile.
        out.addAll(defenseLines(reads, hand, remaining, seatWinds, mySeat, seatWind, round, sh, level));

        // The ranked "why" of the suggested discard.
        if (rec >= 0) {
            out.add("Suggested discard: the " + TileNames.of(rec) + ". "
                    + whyDiscard(rec, dir, remaining, hand, level));
        }
        return new Suggestion(out, rec);
    }

    // ------------------------------------------------------------------
    // describe
    // ------------------------------------------------------------------
    private static String describeContents(AIEngine.Direction dir) {
        StringBuilder sb = new StringBuilder("Your hand has ");
        List<String> parts = new ArrayList<>();
        for (int s = 0; s < 3; s++) {
            if (dir.suitCounts[s] > 0)
                parts.add(dir.suitCounts[s] + " " + (dir.suitCounts[s] == 1 ? TileNames.suit(s) : TileNames.suitPlural(s)));
        }
        if (dir.honors > 0) parts.add(dir.honors + " honour tile" + (dir.honors == 1 ? "" : "s"));
        // Reached only when there are no suited and no honour tiles.
        if (parts.isEmpty()) return "Your hand is empty.";
        for (int k = 0; k < parts.size(); k++) {
            // Joins with commas and a final "and": three parts read "A, B and C", two read "A and
            // B".
            if (k > 0) sb.append(k == parts.size() - 1 ? " and " : ", ");
            sb.append(parts.get(k));
        }
        sb.append(".");
        return sb.toString();
    }

    private static String describePairs(int[] hand, int seatWind, int round) {
        List<String> pongable = new ArrayList<>();
        int ordinary = 0;
        for (int k = 0; k < 34; k++) {
            if (hand[k] >= 2) {
                // seatWind and round are compared directly to tile kinds, so both must be tile
                // indices in 0..33.
                if (TileKind.isDragon(k) || k == seatWind || k == round) pongable.add(TileNames.of(k));
                else ordinary++;
            }
        }
        // Null means no pairs; the caller then adds no line.
        if (pongable.isEmpty() && ordinary == 0) return null;
        StringBuilder sb = new StringBuilder();
        if (!pongable.isEmpty()) {
            sb.append("You have a valuable pair of ").append(pongable.get(0));
            for (int i = 1; i < pongable.size(); i++) sb.append(" and ").append(pongable.get(i));
            sb.append(" — three of a kind adds a bonus level, so keep them.");
        } else {
            sb.append("You have ").append(ordinary).append(ordinary == 1 ? " pair" : " pairs").append(" — pairs help you build sets.");
        }
        return sb.toString();
    }

    private static String describeReadiness(int sh) {
        // Kept for sh <= 0 even though suggest only calls this with a positive shanten.
        if (sh <= 0) return "You are ready to win — you just need one more tile!";
        if (sh == 1) return "You are one tile away from being ready to win.";
        if (sh == 2) return "You are two tiles away from a winning hand — keep shaping it.";
        return "Your hand is still developing. Focus on one strong direction.";
    }

    // ------------------------------------------------------------------
    // observe
    // ------------------------------------------------------------------
    private static List<String> observe(AIEngine.Direction dir, int level, int[] suitBias, int threat, boolean late, int openMelds) {
        List<String> out = new ArrayList<>();
        int total = dir.suitCounts[0] + dir.suitCounts[1] + dir.suitCounts[2];
        // leadSuit indexes suitCounts without a check, so it must be 0..2 here.
        int lead = dir.suitCounts[dir.leadSuit];
        boolean concealed = (openMelds == 0);
        // Exact naming of the big-suit outcomes (Full Flush = one suit, no honours;
        // Half Flush = that suit plus honours).
        String bigFlush = (lead == total && dir.honors == 0) ? "Full Flush (all one suit)" : "Half Flush (one suit plus honours)";

        // Only levels 0–1 get this line; level 2 gets neither it nor the level 3+ lines below.
        if (level <= 1)
            out.add("In a Basic game any complete hand can win, so speed matters most: keep tiles that work together — pairs and runs — and throw out lonely tiles.");

        if (level >= 3) {
            if (lead >= 6) out.add("Most of your tiles are " + TileNames.suitPlural(dir.leadSuit)
                + ". Aiming for a " + bigFlush + " is worth a lot of levels.");
            if (dir.yakuhaiSets >= 2)
                out.add("You have several dragon/wind pairs — a hand built on these (like Little or Big Dragons) scores very highly.");
        }

        // Winning needs hand value: below level 6, point out the bonus path that gets
        // the hand over the minimum.
        if (level >= 3 && level < 6) {
            out.add("Your hand must be worth at least level 3 to win. Levels come from your hand shape AND from bonuses that add up: staying concealed (+1), winning by self-draw (+1), each dragon or your-own-wind set (+1), flowers, and a special wait called Duc (+1).");
            // The concealed bonus only applies with no open melds, so an open hand is
            // never told to stay concealed.
            if (lead < 6 && dir.yakuhaiSets == 0) {
                if (concealed) {
                    out.add("Your hand shape is simple, so plan to win with bonuses: keep your hand concealed (avoid Pong and Chow), and a self-draw or Duc finish will carry you over the minimum.");
                } else {
                    out.add("You have already shown melds, so the concealed bonus is gone — look to dragons, flowers, a self-draw or a Duc finish for your extra levels.");
                }
            }
            // Uses a lower bar (5) than the flush line above (6), so a five-tile lead suit still
            // gets speed-versus-value advice.
            if (lead >= 5) {
                if (threat >= 8) out.add("An opponent looks dangerous — favour the quickest safe win rather than chasing a bigger hand.");
                else if (!late) out.add("It is still early: you could settle for a quick minimum hand, but building your "
                    + TileNames.suitPlural(dir.leadSuit) + " into a Half Flush pays far more — each extra level doubles the payout.");
                else out.add("The game is getting on — favour the quickest win rather than chasing a bigger hand.");
            }
        }
        if (level >= 6) {
            out.add("This is an Advanced game: you need a hand worth at least level 6 to win, so aim big — one suit plus honours, or lots of dragons and winds.");
            if (suitBias != null) {
                // argMax returns the first highest index, and that index is passed to suitPlural,
                // so each suitBias entry is read as one suit.
                int away = argMax(suitBias);
                // Named only when the most-discarded suit has been thrown at least three times.
                if (suitBias[away] > 2)
                    out.add("The other players keep discarding " + TileNames.suitPlural(away)
                        + ", so those tiles are easy to collect.");
            }
        }
        return out;
    }

    /**
     * Danger warning (level 3+ games). Picks the seat with the highest threat, says
     * why they look dangerous, and names the safest throw when it matters. Stays
     * quiet unless that seat's threat is at least 6.
     */
    private static List<String> defenseLines(OpponentModel.SeatRead[] reads, int[] hand,
                                             int[] remaining, int[] seatWinds, int mySeat,
                                             int seatWind, int round, int myShanten, int level) {
        List<String> out = new ArrayList<>();
        if (level < 3 || reads == null) return out;
        // Watch the seat with the highest threat.
        OpponentModel.SeatRead pick = null;
        for (OpponentModel.SeatRead r : reads) {
            // Seats with no positive threat are never picked, and the strict ">" keeps the earlier
            // seat on a tie.
            if (r.threat <= 0) continue;
            if (pick == null || r.threat > pick.threat) pick = r;
        }
        // A threat below 6 produces no defence lines at all.
        if (pick == null || pick.threat < 6) return out; // no real threat → stay quiet
        String who = positionName(pick.seat, mySeat);
        StringBuilder w = new StringBuilder(capitalize(who) + " has shown " + pick.melds + " set"
            + (pick.melds == 1 ? "" : "s"));
        if (pick.oneSuit && pick.meldSuit >= 0) w.append(" and looks to be collecting ").append(TileNames.suitPlural(pick.meldSuit));
        else if (pick.yakuhai > 0) w.append(" including dragon or wind sets");
        w.append(" — they may be close to a big, expensive hand.");
        out.add(w.toString());
        out.add("Remember: whoever throws the winning tile pays for it, so be careful what you feed them.");

        // The hand is behind when it is two or more tiles from ready against a
        // threat of 8+, or one or more away against a threat of 12+: then defend
        // with the safest tile even if it breaks up the hand.
        boolean behind = (myShanten >= AIEngine.FOLD_SHANTEN && pick.threat >= AIEngine.DANGER_THREAT)
            || (myShanten >= 1 && pick.threat >= 12);
        // A negative result means no safest tile was found; then only the two general warning
        // lines are given.
        int safeNow = OpponentModel.safestByDanger(hand, remaining, reads, seatWinds, seatWind, round);
        if (safeNow >= 0) {
            if (behind) {
                out.add("Your hand is behind, so the smart play is to defend — throw tiles they cannot use, even if it breaks up your own hand. The safest is the " + TileNames.of(safeNow) + " ("
                    + safeReason(safeNow, pick, remaining) + ").");
                // Returns early so a behind hand gets only the defend advice, never the one-suit
                // warning below.
                return out;
            }
            // Not behind: only warn off a concrete one-suit read.
            if (pick.oneSuit && pick.meldSuit >= 0) {
                out.add("You are still in the race, but avoid feeding " + who + " any "
                    + TileNames.suitPlural(pick.meldSuit) + " — a safer discard is the " + TileNames.of(safeNow) + ".");
            }
        }
        return out;
    }

    /** Why a tile is the safest throw, in plain language. */
    private static String safeReason(int kind, OpponentModel.SeatRead pick, int[] remaining) {
        // A count of zero remaining is read as all four copies showing.
        if (remaining[kind] == 0) return "all four copies are already showing, so no one can be waiting on it";
        // True for an honour or a tile outside the opponent's one suit.
        if (pick.oneSuit && pick.meldSuit >= 0 && (!TileKind.isSuited(kind) || TileKind.suit(kind) != pick.meldSuit))
            return "it is not one of their " + TileNames.suitPlural(pick.meldSuit);
        return "it is the least dangerous tile in your hand";
    }

    /** Name an opponent by table position relative to you (right / opposite / left). */
    private static String positionName(int seat, int mySeat) {
        // Adding 4 keeps the modulo non-negative, e.g. seat 0 with mySeat 3 gives (−3 + 4) % 4 =
        // 1, the right-hand player. Every value other than 1 or 2, including 0, takes the left
        // label.
        int rel = ((seat - mySeat) + 4) % 4;            // 1 = right (lower), 2 = across, 3 = left (upper)
        if (rel == 1) return "the player to your right (Lower)";
        if (rel == 2) return "the player opposite you";
        return "the player on your left (Upper)";
    }

    private static String capitalize(String s) {
        // Guards charAt(0) against an empty string.
        if (s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    // ------------------------------------------------------------------
    // rank — why does one discard beat another?
    // ------------------------------------------------------------------
    private static String whyDiscard(int discard, AIEngine.Direction dir, int[] remaining, int[] hand, int level) {
        // Order matters: a fully visible tile wins over every shape reason, and a wind is
        // explained before any connection check.
        if (remaining[discard] == 0)
            return "All copies are already showing, so it is completely safe to let go.";
        if (TileKind.isHonor(discard) && !TileKind.isDragon(discard))
            return "It is a wind you do not need.";

        boolean flush = false;
        if (level >= 3 && TileKind.isSuited(discard) && dir.leadSuit >= 0
            && TileKind.suit(discard) == dir.leadSuit && dir.suitCounts[dir.leadSuit] >= 6) flush = true;

        // The isolation check comes before the flush-surplus line, so a lone lead-suit tile gets
        // the "sits alone" wording.
        if (TileKind.isSuited(discard) && !connected(discard, hand)) {
            if (flush) return "Even though you are collecting " + TileNames.suitPlural(dir.leadSuit)
                + ", this one sits alone — too far from your others to make a run — so it is the right one to spare.";
            return "It does not connect to any of your other tiles, so it cannot easily become a pair or a run.";
        }
        if (flush) return "You have more " + TileNames.suitPlural(dir.leadSuit)
            + " than your sets can use — letting this one go keeps your strongest shape.";
        // Off-suit tiles are explained this way from a five-tile lead suit, one lower than the
        // flush test above.
        if (level >= 3 && TileKind.isSuited(discard)
            && dir.leadSuit >= 0 && TileKind.suit(discard) != dir.leadSuit && dir.suitCounts[dir.leadSuit] >= 5)
            return "It is a " + TileNames.suit(TileKind.suit(discard)) + " tile and does not fit your main "
                + TileNames.suit(dir.leadSuit) + " suit.";
        return "It is the least useful tile for completing your hand right now.";
    }

    private static boolean connected(int kind, int[] hand) {
        // A held pair counts as connected on its own.
        if (hand[kind] >= 2) return true;
        for (int d = -2; d <= 2; d++) {
            if (d == 0) continue;
            int k = kind + d;
            if (k < 0 || k >= 34) continue;
            // The same-suit test stops the ±2 window from joining tiles across a suit boundary or
            // into honours, even when their indices are adjacent.
            if (hand[k] > 0 && TileKind.isSuited(k) && TileKind.suit(k) == TileKind.suit(kind)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------
    // After a discard — was it the wrong move?
    // ------------------------------------------------------------------
    public static final class Review {
        public final boolean mistake;
        public final int recommended;
        public final List<String> lines;
        Review(boolean m, int r, List<String> l) { mistake = m; recommended = r; lines = l; }
        /**
         * Recommended is −1 and the list is empty but mutable.
         */
        static Review fine() { return new Review(false, -1, new ArrayList<>()); }
    }

    public static Review reviewDiscard(int[] hand, int played, int openMelds, int[] remaining, int[] exposed,
                                       int seatWind, int round, int level, boolean late, AIEngine.WaitPricer waitPricer,
                                       int[] suitBias) {
        int rec = AIEngine.pickDiscardKind(hand, openMelds, remaining, seatWind, round, level, exposed, waitPricer, late ? AIEngine.COMMIT_WALL : 99, suitBias, false);
        // The hand must still hold the played tile (count above zero). Otherwise, or when there is
        // no suggestion or the player threw the suggested tile, the review is silently fine.
        if (rec < 0 || rec == played || hand[played] <= 0) return Review.fine();
        AIEngine.DiscardScore bestS = AIEngine.scoreDiscard(hand, rec, openMelds, remaining, seatWind, round, level, exposed, waitPricer, late, suitBias);
        AIEngine.DiscardScore playS = AIEngine.scoreDiscard(hand, played, openMelds, remaining, seatWind, round, level, exposed, waitPricer, late, suitBias);

        // Compares effective shanten first: discarding the played tile is a mistake whenever it
        // leaves the hand further from ready than the suggested tile would. At equal shanten it is
        // still a mistake when the secondary score trails by MISTAKE_GAP or more. For example,
        // best 10 against played 6 is flagged, but 10 against 7 is not.
        boolean realMistake = playS.effShanten > bestS.effShanten;
        if (!realMistake && playS.effShanten == bestS.effShanten
            && (bestS.secondary - playS.secondary) >= MISTAKE_GAP) realMistake = true;

        if (!realMistake) return Review.fine();
        // Never tell the player to throw a dragon or a seat/round wind unless the
        // played tile actually set the hand back.
        boolean isValuableHonor = TileKind.isDragon(rec) || rec == seatWind || rec == round;
        // Reaching this point, realMistake is true, so effShanten "<=" here can only mean equal
        // shanten with a secondary-score gap. A dragon or seat/round-wind suggestion is therefore
        // only reported when the played tile raised shanten.
        if (isValuableHonor && playS.effShanten <= bestS.effShanten) {
            return Review.fine();
        }

        int[] wholeHand = new int[34];
        for (int i = 0; i < 34; i++) wholeHand[i] = hand[i] + (exposed != null ? exposed[i] : 0);
        AIEngine.Direction dir = AIEngine.assess(wholeHand, seatWind, round, suitBias);

        java.util.List<String> lines = new java.util.ArrayList<>();
        lines.add("Tip: the " + TileNames.of(rec) + " may have been a better discard than the "
            + TileNames.of(played) + ".");

        if (playS.effShanten > bestS.effShanten)
            lines.add("Throwing the " + TileNames.of(played) + " moves you further from a winning hand.");
        else if (playS.outs < bestS.outs)
            lines.add("Keeping the " + TileNames.of(played) + " would have left you more tiles to win with.");

        if (level >= 3 && TileKind.isSuited(played) && dir.leadSuit >= 0
            && TileKind.suit(played) == dir.leadSuit && dir.suitCounts[dir.leadSuit] >= 5)
            lines.add("Try to keep your " + TileNames.suitPlural(dir.leadSuit)
                + " together — a one-suit hand is worth more levels.");
        if (TileKind.isSuited(played) && connected(played, hand) && rec >= 0 && !connected(rec, hand))
            lines.add("The " + TileNames.of(played) + " connects with your other tiles, while the "
                + TileNames.of(rec) + " is on its own — keep the tiles that work together.");

        if (hand[played] >= 2) lines.add("That tile was part of a pair; pairs are useful for making sets.");
        return new Review(true, rec, lines);
    }

    // ------------------------------------------------------------------
    // After you call Chow/Pong — was it the right call?
    // ------------------------------------------------------------------
    public static Review reviewClaim(int[] hand, int target, boolean pong, boolean called,
                                     int level, int seatWind, int round, boolean handOpen) {
        boolean shouldCall = pong
            ? AIEngine.shouldPongKind(hand, target, level, seatWind, round)
            : AIEngine.shouldChowKind(hand, target, level, seatWind, round);
        // Advice is only given when the player's choice differs from the engine's judgment.
        if (shouldCall == called) return Review.fine();

        String kind = pong ? "Pong" : "Chow";
        java.util.List<String> lines = new java.util.ArrayList<>();
        if (shouldCall) lines.add("Tip: you could have " + kind + "ed the " + TileNames.of(target) + ".");
        else lines.add("Tip: taking the " + TileNames.of(target) + " may not be the best choice.");
        lines.addAll(claimReasons(hand, target, pong, shouldCall, level, seatWind, round, handOpen));
        // Recommended is −1 because a claim review names no discard.
        return new Review(true, -1, lines);
    }

    // ------------------------------------------------------------------
    // BEFORE you call Chow/Pong — advice shown before the take/pass choice.
    // Below level 3 it only asks whether the meld advances the hand; from level 3
    // it uses the same claim judgment and reasons as the post-call review.
    // ------------------------------------------------------------------
    public static java.util.List<String> adviseClaim(int[] hand, int target, boolean pong,
                                                     int level, int seatWind, int round, boolean handOpen,
                                                     int[] concealed, int openMelds) {
        String kind = pong ? "Pong" : "Chow";
        java.util.List<String> out = new java.util.ArrayList<>();
        String rec = "TAKE it.";
        if (level < 3) {
            // Below level 3 the judgment comes from the concealed tiles and open melds rather than
            // from the whole hand.
            boolean takeClaim = AIEngine.meldAdvances(concealed, openMelds, target, pong);
            out.add("A " + kind + " of the " + TileNames.of(target)
                + " is on offer — coach says: " + (takeClaim ? rec : "PASS."));
            if (takeClaim)
                out.add("It completes a set and brings you closer to a winning hand — at this level any complete hand wins, so finishing quickly is what matters.");
            else
                out.add("Skip it: you already have those tiles working together, so taking it would only break them up and leave a leftover straggler — no closer to winning.");
            return out;
        }
        boolean shouldCall = pong
            ? AIEngine.shouldPongKind(hand, target, level, seatWind, round)
            : AIEngine.shouldChowKind(hand, target, level, seatWind, round);
        out.add("A " + kind + " of the " + TileNames.of(target)
            + " is on offer — coach says: " + (shouldCall ? rec : "PASS."));
        out.addAll(claimReasons(hand, target, pong, shouldCall, level, seatWind, round, handOpen));
        return out;
    }

    // ------------------------------------------------------------------
    // BEFORE you call a KONG — always advises taking it, with two caveats: in
    // level 3+ games a Kong claimed on a discard into a concealed hand shows it and loses
    // the concealed bonus; and for a suited tile, nearby tiles of the same suit
    // may mean the fourth copy is better kept for a run.
    // ------------------------------------------------------------------
    public static java.util.List<String> adviseKong(int[] hand, int tile, boolean claimable, boolean handOpen, int level) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // The Kong advice is always TAKE; the lines after it are only caveats.
        out.add("A Kong of the " + TileNames.of(tile) + " is available — coach says: TAKE it.");
        out.add("A Kong adds value to your hand and gives you a free replacement tile from the wall.");
        // Only a Kong claimed on a discard into a concealed hand, in a level 3+ game, loses the
        // concealed bonus.
        if (claimable && !handOpen && level >= 3)
            out.add("One thing to weigh: claiming it shows your hand, so you lose the concealed bonus level — worth it only if your hand has other levels.");
        // Raw run-piece check: same-suit tiles within two of the Kong tile.
        if (TileKind.isSuited(tile)) {
            boolean nearby = false;
            // The same ±2 same-suit window as connected(), but a pair alone does not count.
            for (int d = -2; d <= 2; d++) {
                if (d == 0) continue;
                int k = tile + d;
                if (k < 0 || k >= 34) continue;
                if (hand[k] > 0 && TileKind.isSuited(k) && TileKind.suit(k) == TileKind.suit(tile)) nearby = true;
            }
            if (nearby)
                out.add("Check first: you hold tiles near the " + TileNames.of(tile)
                    + " — if the fourth copy could finish a run, keeping it flexible may be better.");
        }
        return out;
    }

    private static java.util.List<String> claimReasons(int[] hand, int target, boolean pong, boolean called,
                                                       int level, int seatWind, int round, boolean handOpen) {
        AIEngine.Direction dir = AIEngine.assess(hand, seatWind, round);
        java.util.List<String> out = new java.util.ArrayList<>();
        if (called) {
            if (pong && (TileKind.isDragon(target) || target == seatWind || target == round)) {
                out.add("Three of these adds a bonus level — a good set to take.");
            } else if (dir.leadSuit >= 0 && TileKind.isSuited(target)
                       && TileKind.suit(target) == dir.leadSuit) {
                out.add("It fits your " + TileNames.suitPlural(dir.leadSuit) + " and speeds up your hand.");
            } else {
                out.add("It brings you closer to a complete hand.");
            }
        } else {
            // Reasons are checked in order: chow on a concealed hand, chow on an open hand, honour
            // pong, then any other pong.
            if (!pong && !handOpen)
                out.add("Chowing shows your tiles and breaks up a concealed hand, losing bonus levels you may need to reach the minimum.");
            else if (!pong)
                out.add("It does not add levels to your hand — look for melds that do, like dragons or your main suit.");
            else if (TileKind.isHonor(target))
                out.add("A wind that is not yours adds no value to your hand.");
            else
                out.add("It does not fit your main suit, and taking it can leave your hand too small to reach the level you need.");
        }
        return out;
    }

    private static int argMax(int[] r) {
        int best = 0;
        // The strict ">" keeps the lowest index on a tie.
        for (int k = 1; k < r.length; k++) if (r[k] > r[best]) best = k;
        return best;
    }
}
