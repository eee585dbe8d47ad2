/*
 * Tests the shanten and outs calculators on small example hands, and checks the tile names. h
 * turns tile indices into the per-kind counts that the calculators take, and unseen gives, per
 * kind, the copies outside the hand, which the outs tests pass as the live tiles. A complete hand
 * scores -1 and a ready one 0.
 */
package com.zalvato.mahjong.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShantenOutsTest {

    private static int[] h(int... tiles) {
        return ShantenCalc.histogram(tiles);
    }

    /** Copies not in the hand itself. */
    private static int[] unseen(int[] hand) {
        int[] unseen = new int[TileKind.NUM_KINDS];
        for (int t = 0; t < unseen.length; t++) unseen[t] = TileKind.COPIES - hand[t];
        return unseen;
    }

    @Test
    public void shantenOfStandardSevenPairsAndOrphanHands() {
        assertEquals(-1, ShantenCalc.overall(h(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 27, 27), 0));
        assertEquals(0, ShantenCalc.standard(h(0, 1, 3, 4, 5, 6, 7, 8, 9, 9, 9, 27, 27), 0));
        // With 1 as the second argument, ten tiles, three fewer than in the hand above, still
        // count as ready.
        assertEquals(0, ShantenCalc.standard(h(0, 1, 3, 4, 5, 9, 9, 9, 27, 27), 1));
        int[] pairs = h(0, 0, 2, 2, 4, 4, 10, 10, 12, 12, 27, 27, 31, 31);
        assertEquals(-1, ShantenCalc.sevenPairs(pairs));
        assertEquals(-1, ShantenCalc.overall(pairs, 0));
        assertEquals(2, ShantenCalc.overall(pairs, 1)); // seven pairs needs a closed hand
        assertEquals(0, ShantenCalc.thirteenOrphans(h(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33)));
        assertEquals(3, ShantenCalc.overall(h(0, 4, 8, 9, 13, 17, 18, 22, 26, 27, 28, 29, 30), 0));
    }

    @Test
    public void outsCountOnlyLiveImprovingTiles() {
        int[] edgeHand = h(0, 1, 3, 4, 5, 6, 7, 8, 9, 9, 9, 27, 27);
        int[] unseen = unseen(edgeHand);
        OutsCalc.Ukeire edge = OutsCalc.ukeire(edgeHand, 0, unseen);
        assertEquals(0, edge.shanten);
        // Only index 2 completes the 0-1 pair, and the hand holds none, so all 4 copies are live;
        // with a single copy left unseen, the count drops to 1.
        assertArrayEquals(new int[] {2}, edge.tiles);
        assertEquals(4, edge.liveOuts);
        unseen[2] = 1;
        assertEquals(1, OutsCalc.ukeire(edgeHand, 0, unseen).liveOuts);

        int[] threeWay = h(1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 27, 27);
        OutsCalc.Ukeire three = OutsCalc.ukeire(threeWay, 0, unseen(threeWay));
        assertArrayEquals(new int[] {0, 3, 6}, three.tiles);
        // The waits 0, 3 and 6 give 4 + 3 + 3 live copies, because the hand already holds one each
        // of 3 and 6.
        assertEquals(10, three.liveOuts);

        int[] hand14 = h(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 27, 27);
        OutsCalc.Ukeire afterEast = OutsCalc.ukeireAfterDiscard(hand14, 0, unseen(hand14), 27);
        assertArrayEquals(new int[] {27}, afterEast.tiles);
        // Discarding one 27 leaves the other waiting for its pair; the hand held 2 of its 4
        // copies, so 2 stay live. Discarding a kind that the hand lacks gives null.
        assertEquals(2, afterEast.liveOuts);
        assertNull(OutsCalc.ukeireAfterDiscard(hand14, 0, unseen(hand14), 30));
    }

    @Test
    public void tileNames() {
        assertEquals("1 Character", TileNames.of(0));
        assertEquals("5 Bamboo", TileNames.of(22));
        assertEquals("9 Stone", TileNames.of(17));
        assertEquals("South Wind", TileNames.of(28));
        assertEquals("Red Dragon", TileNames.of(33));
        assertEquals("tile", TileNames.of(34));
        assertEquals("Bamboos", TileNames.suitPlural(2));
        assertEquals("tiles", TileNames.suitPlural(3));
        assertEquals("", TileNames.suit(-1));
    }
}
