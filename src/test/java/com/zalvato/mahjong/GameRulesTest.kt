/*
 * Tests single-player rules through the game's static state in World, Settings and GameScreen.
 * These statics outlive a single test, so table() resets each field the tests change and gives
 * every seat fresh tiles before each test. deal writes one seat's 13 tiles and its winning tile.
 * wins and score then call AI.wellFormed, and score also calls GameScreen.getWinnings. Robolectric
 * supplies the Application that table() stores in MainActivity.appContext.
 */
package com.zalvato.mahjong

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.LinkedList

/** The rules single-player rests on: the win test, scoring, the level minimum, the AI's aim, the save. */
@RunWith(RobolectricTestRunner::class)
class GameRulesTest {
    /**
     * Wall[60] is -1, so the current wall tile matches a win only when score writes the winning
     * tile there for a self-drawn hand.
     */
    @Before
    fun table() {
        MainActivity.appContext = RuntimeEnvironment.getApplication()
        GameScreen.gameLog = LinkedList()
        Settings.level = 0; Settings.maxLevel = 8
        Settings.flowersEnabled = false; Settings.specialHandsEnabled = false
        World.tournamentMode = false
        World.dong = 0; World.round = 0; World.turn = 20
        World.CurrentTile = 60; World.Wall[60] = -1
        World.flowers.forEach { it.fill(0) }
        World.kongFlag.forEach { it.fill(false) }
        World.declaredIndex.fill(0)
        GameScreen.belowMinimumSeat.fill(false)
        GameScreen.selfDrawn = false
        // New playerHand objects with every flag cleared mean no meld from an earlier test carries
        // over.
        for (s in 0..3) for (j in 0..13) World.Hand[s][j] = playerHand().apply { Declared = false; Chow = false; Pong = false }
    }

    /** The seat's 13 tiles, the first `declared` of them melded, and the tile it wins on. */
    private fun deal(seat: Int, tiles: IntArray, win: Int, declared: Int = 0) {
        // Only the first `declared` slots are marked as melded. With declared = 3, tiles[0..2]
        // form the meld.
        for (j in 0..12) World.Hand[seat][j].apply { Tile = tiles[j]; Declared = j < declared }
        World.Hand[seat][13].Tile = win
        World.declaredIndex[seat] = declared
        World.winningTile = win
    }

    private fun wins(vararg t: Int): Boolean {
        // The first 13 arguments form seat 0's hand with nothing melded, and the fourteenth is the
        // winning tile.
        deal(0, t.copyOf(13), t[13])
        return AI.wellFormed(0, World.Hand)
    }

    @Test
    fun winTest() {
        // 1-2-3, 4-5-6 and 7-8-9 of Characters, three 1 Stone and a pair of East.
        assertTrue(wins(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 27, 27))
        // These split only if the search backs up from a first try: 567 567 678 678 + East pair,
        // and 456 567 678 888 + 6 pair.
        assertTrue(wins(5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 27, 27))
        assertTrue(wins(4, 5, 5, 6, 6, 6, 6, 7, 7, 7, 8, 8, 8, 8))
        // 1 Stone, 1 Stone, 2 Stone is neither a set nor a run, so the hand does not split.
        assertFalse(wins(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 10, 27, 27))
        assertFalse(wins(0, 0, 2, 2, 4, 4, 10, 10, 12, 12, 27, 27, 31, 31))   // seven pairs: a special hand
        Settings.specialHandsEnabled = true
        assertTrue(wins(0, 0, 2, 2, 4, 4, 10, 10, 12, 12, 27, 27, 31, 31))
    }

    private fun score(tiles: IntArray, win: Int, declared: Int = 0, selfDrawn: Boolean = false): String {
        deal(0, tiles, win, declared)
        // A self-drawn win must also be the tile at the wall's current position.
        if (selfDrawn) World.Wall[World.CurrentTile] = win
        GameScreen.selfDrawn = selfDrawn
        assertTrue(AI.wellFormed(0, World.Hand))
        // The result is the points, then World.winningString, for example "2 Level 0 ,Chicken
        // Level".
        return "${GameScreen.getWinnings(0, World.Hand)} ${World.winningString}"
    }

    @Test
    fun namedHandsScore() {
        val chicken = intArrayOf(0, 1, 2, 12, 13, 14, 4, 4, 4, 26, 26, 22, 22)
        // The same tiles score 2 with three tiles melded, and 8 when concealed and self-drawn.
        assertEquals("2 Level 0 ,Chicken Level", score(chicken, 26, declared = 3))
        assertEquals("8 Level 2 ,Self Drawn,Concealed Hand", score(chicken, 26, selfDrawn = true))
        assertEquals("8 Level 2 ,Concealed Hand,All Chow", score(intArrayOf(0, 1, 2, 3, 4, 5, 12, 13, 14, 19, 20, 31, 31), 21))
        assertEquals("16 Level 3 ,Round Wind,Player Wind,Terminal(Duc)",
            score(intArrayOf(27, 27, 27, 0, 1, 2, 12, 13, 14, 21, 22, 23, 9), 9, declared = 3))
        assertEquals("32 Level 4 ,Mixed Pongs", score(intArrayOf(0, 0, 0, 12, 12, 12, 22, 22, 22, 5, 5, 7, 7), 7, declared = 3))
        assertEquals("48 Level 5 ,Little Dragons,Terminal(Duc)",
            score(intArrayOf(31, 31, 31, 32, 32, 32, 33, 0, 1, 2, 9, 9, 9), 33, declared = 3))
        assertEquals("128 Level 8 ,All Characters,Terminal(Duc)",
            score(intArrayOf(0, 1, 2, 0, 1, 2, 4, 4, 4, 6, 7, 8, 5), 5, declared = 3))
    }

    @Test
    fun sevenTwinsOfWindsAndOfDragonsAreNamed() {
        Settings.specialHandsEnabled = true
        assertEquals("128 Level 8 ,Seven Twins of Winds Game,Concealed Hand", score(intArrayOf(0, 0, 8, 8, 27, 27, 28, 28, 29, 29, 30, 30, 9), 9))
        assertEquals("128 Level 8 ,Seven Twins of Dragons Game,Concealed Hand", score(intArrayOf(0, 0, 8, 8, 9, 9, 17, 17, 31, 31, 32, 32, 33), 33))
    }

    @Test
    fun levelMinimumRefusesACheapWin() {
        deal(1, intArrayOf(0, 1, 2, 3, 4, 5, 12, 13, 14, 19, 20, 31, 31), 21)   // worth 8
        Settings.level = 3                                                  // 16 needed
        // The level minimums are 4, 16, 64 and 128, per MenuViewModel.LEVELS. This hand is worth
        // 8, so it fails 16 at level 3 and passes 4 at level 1. CheckWin then returns -1 and marks
        // the seat.
        assertEquals(-1, GameScreen.CheckWin(World.Hand, 21, 1))
        assertTrue(GameScreen.belowMinimumSeat[1])
        // The mark is cleared by hand, so the second check starts clean.
        GameScreen.belowMinimumSeat[1] = false
        Settings.level = 1                                                  // 4 needed
        assertEquals(1, GameScreen.CheckWin(World.Hand, 21, 1))
    }

    @Test
    fun botAimsForThirteenOrphansByItsOrphans() {
        // 1C 9C 1S 9S 1B 9B East West North: nine, enough below level 3.
        deal(1, intArrayOf(0, 8, 9, 17, 18, 26, 27, 29, 30, 4, 5, 13, 22), 21)
        // The discard is ignored, and the test only reads the target the call chose.
        AI.getComputerDiscard(1, 21)
        assertEquals(World.AITargetType.ThirteenOrphans, World.AITarget[1])
        // Six, with 2B and 8B that are none: short of the eight level 8 asks.
        World.AITarget[1] = null
        Settings.level = 8
        deal(1, intArrayOf(0, 8, 9, 27, 29, 30, 19, 25, 4, 5, 6, 13, 14), 15)
        AI.getComputerDiscard(1, 15)
        assertNotEquals(World.AITargetType.ThirteenOrphans, World.AITarget[1])
    }

    @Test
    fun botWithAMeldThrowsItsLoneWindNotTheTileItDrew() {
        // 1-2-3 Bamboo melded, 1C to 8C, West and 5S; it draws 9C, a tile of its suit.
        deal(1, intArrayOf(18, 19, 20, 0, 1, 2, 3, 4, 5, 6, 7, 29, 13), 8, declared = 3)
        // 11 is the slot of West (29) in the dealt array, not a tile number, so the call returns a
        // slot index. The drawn 9C in slot 13 is kept.
        assertEquals(11, AI.getComputerDiscard(1, 8))
    }

    @Test
    fun saveAndLoadKeepMeldsWallLengthAndWhoseTurn() {
        World.Hand[2][4].apply { Tile = 7; Declared = true; Chow = true }
        World.Hand[3][0].apply { Tile = 9; Declared = true; Pong = true }
        World.totalTiles = 144; World.playerTurn = 2
        // Save, overwrite with different values, then load: the check passes only if load restores
        // the saved values.
        Settings.save()
        World.Hand[2][4] = playerHand(); World.Hand[3][0] = playerHand()
        World.totalTiles = 136; World.playerTurn = 0
        Settings.load()
        // Tile, Declared, Chow and Pong of both slots, compared as one list.
        assertEquals(listOf(7, true, true, false, 9, true, false, true), World.Hand[2][4].run { listOf(Tile, Declared, Chow, Pong) } +
            World.Hand[3][0].run { listOf(Tile, Declared, Chow, Pong) })
        assertEquals(144, World.totalTiles)
        assertEquals(2, World.playerTurn)
    }
}
