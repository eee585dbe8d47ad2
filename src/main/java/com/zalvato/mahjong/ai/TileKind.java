package com.zalvato.mahjong.ai;

/**
 * Pure-logic tile coordinate model for the AI engine. All classification here
 * is over a small integer index.
 *
 * <p>Tile-kind index layout (34 kinds, {@link #NUM_KINDS}):
 * <pre>
 *   [0,  9)  Characters  1C-9C   suit = 0
 *   [9, 18)  Stones      1S-9S   suit = 1
 *  [18, 27)  Bamboo      1B-9B   suit = 2
 *  [27, 31)  Winds       E S W N suit = 3 (TileKind.SUIT_HONOR)
 *  [31, 34)  Dragons     White, Green, Red suit = 3
 *  34+       Flowers/Seasons                (excluded from AI evaluation)
 * </pre>
 */
public final class TileKind {

    /** Number of drawable tile kinds used for AI evaluation (excludes flowers). */
    public static final int NUM_KINDS = 34;

    /** Copies of each kind in the set. */
    public static final int COPIES = 4;

    /** First flower/season index. */
    public static final int FLOWER_START = 34;

    public static final int CHAR_START = 0;
    public static final int STONE_START = 9;
    public static final int BAMBOO_START = 18;
    public static final int WIND_START = 27;
    public static final int DRAGON_START = 31;

    public static final int SUIT_CHARACTER = 0;
    public static final int SUIT_STONE = 1;
    public static final int SUIT_BAMBOO = 2;
    public static final int SUIT_HONOR = 3;   // winds + dragons
    public static final int SUIT_NONE = -1;   // flowers, out-of-range

    private TileKind() {
    }

    public static boolean isPlayable(int tile) {
        // Negative ids count as not playable.
        return tile >= CHAR_START && tile < NUM_KINDS;
    }

    /** True for Characters / Stones / Bamboo (the sequence-forming suits). */
    public static boolean isSuited(int tile) {
        return tile >= CHAR_START && tile < WIND_START;
    }

    public static boolean isCharacter(int tile) {
        return tile >= CHAR_START && tile < STONE_START;
    }

    public static boolean isStone(int tile) {
        return tile >= STONE_START && tile < BAMBOO_START;
    }

    public static boolean isBamboo(int tile) {
        return tile >= BAMBOO_START && tile < WIND_START;
    }

    public static boolean isWind(int tile) {
        return tile >= WIND_START && tile < DRAGON_START;
    }

    public static boolean isDragon(int tile) {
        return tile >= DRAGON_START && tile < FLOWER_START;
    }

    public static boolean isHonor(int tile) {
        return tile >= WIND_START && tile < FLOWER_START;
    }

    public static boolean isFlower(int tile) {
        // No upper bound: every id of 34 or above counts as a flower.
        return tile >= FLOWER_START;
    }

    /** 1-based rank within its suit (1-9); 0 for honors and flowers. */
    public static int rank(int tile) {
        // Each suit starts at a multiple of 9, so 22 (5B) gives 22 % 9 + 1 = 5.
        return isSuited(tile) ? tile % 9 + 1 : 0;
    }

    /** Suit id, or {@link #SUIT_HONOR} for winds/dragons, {@link #SUIT_NONE} for flowers. */
    public static int suit(int tile) {
        if (!isPlayable(tile)) {
            return SUIT_NONE;
        }
        if (isSuited(tile)) {
            // Only 0, 1 or 2 is possible here, since suited ids are 0..26.
            return tile / 9;
        }
        return SUIT_HONOR;
    }

    /** True for 1 or 9 of a suit (the terminals). */
    public static boolean isTerminal(int tile) {
        if (!isSuited(tile)) {
            return false;
        }
        // tile % 9 is the 0-based rank within the suit.
        int r = tile % 9;
        return r == 0 || r == 8;
    }

    /** True for terminals plus all honors. */
    public static boolean isTerminalOrHonor(int tile) {
        return isHonor(tile) || isTerminal(tile);
    }

    /**
     * True when tile {@code b} immediately follows {@code a} and {@code c}
     * immediately follows {@code b} within one suit (a sequence).
     */
    public static boolean isRun(int a, int b, int c) {
        // The suit check stops index arithmetic from joining suits; without it, 7, 8, 9 would
        // pass.
        return isSuited(a) && b == a + 1 && c == a + 2 && suit(a) == suit(c);
    }
}
