package com.zalvato.mahjong.ai;

/**
 * Human-readable names for tile kinds. Pure logic over {@link TileKind}.
 */
public final class TileNames {

    private static final String[] SUIT = {"Character", "Stone", "Bamboo"};

    private TileNames() {
    }

    /** English name of a tile kind, e.g. "5 Bamboo", "East Wind". */
    public static String of(int tile) {
        if (TileKind.isSuited(tile)) {
            // suit() of a suited tile is 0..2, so the SUIT lookup stays in range; 22 gives "5
            // Bamboo".
            return TileKind.rank(tile) + " " + SUIT[TileKind.suit(tile)];
        }
        switch (tile) {
            case TileKind.WIND_START + 0: return "East Wind";
            case TileKind.WIND_START + 1: return "South Wind";
            case TileKind.WIND_START + 2: return "West Wind";
            case TileKind.WIND_START + 3: return "North Wind";
            case TileKind.DRAGON_START + 0: return "White Dragon";
            case TileKind.DRAGON_START + 1: return "Green Dragon";
            case TileKind.DRAGON_START + 2: return "Red Dragon";
            // Flowers and out-of-range ids fall back to the generic word.
            default: return "tile";
        }
    }

    /** Pluralized suit word: 0→"Characters", 1→"Stones", 2→"Bamboos". */
    public static String suitPlural(int suit) {
        // Built by appending "s", so suit 2 gives "Bamboos"; any other value gives "tiles".
        return (suit >= 0 && suit <= 2) ? SUIT[suit] + "s" : "tiles";
    }

    /** Suit word: 0→"Character", 1→"Stone", 2→"Bamboo". */
    public static String suit(int suit) {
        // Any value outside 0..2 returns an empty string.
        return (suit >= 0 && suit <= 2) ? SUIT[suit] : "";
    }
}
