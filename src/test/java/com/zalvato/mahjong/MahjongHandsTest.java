/*
 * Checks each MahjongHands pattern test on a hand that fits and, in most cases, on a near miss
 * that differs by a tile or two. Hands are given as count arrays built by slots. The second test
 * checks that runs and triplet chains do not cross from one suit into the next or into the
 * honours, and that a pattern needs every tile to fit.
 */
package com.zalvato.mahjong;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MahjongHands logs through android.util.Log, so it runs under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class MahjongHandsTest {

    /** Count slots: [0] = number of tiles, [t + 1] = copies of tile t. */
    static int[] slots(int... tiles) {
        // 42 entries leave room for slot 0 and tiles 0 to 40. For example, slots(0, 0, 27) gives
        // s[0] = 3, s[1] = 2 and s[28] = 1.
        int[] s = new int[42];
        for (int t : tiles) s[t + 1]++;
        s[0] = tiles.length;
        return s;
    }

    @Test
    public void specialHandPatterns() {
        assertTrue(MahjongHands.thirteen_orphans(slots(0, 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33)));
        // Tile 1 is 2 Characters, neither a terminal nor an honour, so it replaces the pair.
        assertFalse(MahjongHands.thirteen_orphans(slots(0, 1, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33)));
        assertTrue(MahjongHands.nine_ports(slots(0, 0, 0, 1, 2, 3, 4, 4, 5, 6, 7, 8, 8, 8)));
        // A single East in place of the second 5 Characters puts a tile outside the suit.
        assertFalse(MahjongHands.nine_ports(slots(0, 0, 0, 1, 2, 3, 4, 27, 5, 6, 7, 8, 8, 8)));
        assertTrue(MahjongHands.beijing_garden(slots(0, 1, 2, 3, 4, 5, 6, 27, 28, 29, 30, 31, 32, 33)));
        assertFalse(MahjongHands.beijing_garden(slots(0, 1, 2, 3, 4, 5, 9, 27, 28, 29, 30, 31, 32, 33)));
        assertTrue(MahjongHands.knitted_fabric(slots(0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 12, 13, 14, 15)));
        assertFalse(MahjongHands.knitted_fabric(slots(0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 12, 13, 14, 27)));
        assertTrue(MahjongHands.double_knitted_fabric(slots(0, 1, 2, 3, 9, 10, 11, 12, 18, 19, 20, 21, 27, 27)));
        assertFalse(MahjongHands.double_knitted_fabric(slots(0, 1, 2, 3, 9, 10, 11, 13, 18, 19, 20, 21, 27, 27)));
        assertTrue(MahjongHands.dragon_snake(slots(0, 1, 2, 3, 4, 5, 6, 7, 8, 31, 32, 33, 27, 27)));
        assertFalse(MahjongHands.dragon_snake(slots(0, 1, 2, 3, 4, 5, 6, 7, 8, 31, 32, 32, 27, 27)));
        assertTrue(MahjongHands.big_four_winds(slots(27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30, 0, 0)));
        // With one North short, the hand is no longer big four winds, but the next line accepts it
        // as small four winds.
        assertFalse(MahjongHands.big_four_winds(slots(27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 0, 1, 2)));
        assertTrue(MahjongHands.small_four_winds(slots(27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 0, 1, 2)));
        // Only one North leaves two wind triplets and no fourth wind pair.
        assertFalse(MahjongHands.small_four_winds(slots(27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 0, 0, 1, 2)));
        assertTrue(MahjongHands.only_pairs(slots(0, 0, 2, 2, 4, 4, 10, 10, 12, 12, 27, 27, 31, 31)));
        // Three East and a single dragon break the seven pairs.
        assertFalse(MahjongHands.only_pairs(slots(0, 0, 2, 2, 4, 4, 10, 10, 12, 12, 27, 27, 27, 31)));
        assertTrue(MahjongHands.three_similar_sequences(slots(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 27, 31, 31)));
        // The third suit's run is shifted to 2-3-4, so the three runs are no longer the same.
        assertFalse(MahjongHands.three_similar_sequences(slots(0, 1, 2, 9, 10, 11, 19, 20, 21, 27, 27, 27, 31, 31)));
        assertTrue(MahjongHands.two_sequences(slots(0, 0, 1, 1, 2, 2, 5, 5, 13, 14, 15, 24, 25, 26)));
        assertFalse(MahjongHands.two_sequences(slots(0, 1, 2, 3, 4, 5, 5, 5, 13, 14, 15, 24, 25, 26)));
    }

    @Test
    public void runsStayInOneSuitAndEveryTileCounts() {
        // 8 9 of Characters with 1 Stone is no run, nor 8 9 Bamboo with East.
        assertFalse(MahjongHands.four_sequences(slots(7, 7, 7, 7, 8, 8, 8, 8, 9, 9, 9, 9, 27, 27)));
        assertFalse(MahjongHands.three_sequences(slots(7, 7, 7, 8, 8, 8, 9, 9, 9, 20, 21, 22, 27, 27)));
        assertFalse(MahjongHands.two_sequences(slots(7, 7, 8, 8, 9, 9, 12, 13, 14, 21, 22, 23, 27, 27)));
        // Tiles 8, 9 and 10 are 9C, 1S and 2S, so these triplets cross from Characters into
        // Stones.
        assertFalse(MahjongHands.three_consecutive_triplets(slots(8, 8, 8, 9, 9, 9, 10, 10, 10, 20, 21, 22, 27, 27)));
        // 7B, 8B and 9B continue into East, which is an honour and cannot extend the chain.
        assertFalse(MahjongHands.four_consecutive_triplets(slots(24, 24, 24, 25, 25, 25, 26, 26, 26, 27, 27, 27, 0, 0)));
        // Each run straddles a boundary: 8C 9C 1S, 8S 9S 1B and 8B 9B East.
        assertFalse(MahjongHands.three_similar_sequences(slots(7, 8, 9, 16, 17, 18, 25, 26, 27, 31, 31, 31, 33, 33)));
        // The same triplet in all three suits, not in two.
        assertTrue(MahjongHands.three_similar_triplets(slots(0, 0, 0, 9, 9, 9, 18, 18, 18, 27, 27, 27, 31, 31)));
        // 20 21 22 is a run, so only two suits hold the triplet.
        assertFalse(MahjongHands.three_similar_triplets(slots(0, 0, 0, 9, 9, 9, 20, 21, 22, 27, 27, 27, 31, 31)));
        assertTrue(MahjongHands.nine_straight_tiles(slots(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 27, 27, 27)));
        assertTrue(MahjongHands.pure_lesser_terminals(slots(0, 0, 0, 8, 8, 8, 9, 9, 9, 17, 17, 17, 18, 18)));
        // Tile 19 is 2 Bamboo, so the pair is not a terminal.
        assertFalse(MahjongHands.pure_lesser_terminals(slots(0, 0, 0, 8, 8, 8, 9, 9, 9, 17, 17, 17, 19, 19)));
        assertTrue(MahjongHands.mixed_lesser_terminals(slots(0, 0, 0, 8, 8, 8, 27, 27, 27, 31, 31, 31, 33, 33)));
        // 1 1 2 3 in each suit and an East pair: the East pair is the one left over.
        assertTrue(MahjongHands.double_knitted_fabric(slots(0, 0, 1, 2, 9, 9, 10, 11, 18, 18, 19, 20, 27, 27)));
    }
}
