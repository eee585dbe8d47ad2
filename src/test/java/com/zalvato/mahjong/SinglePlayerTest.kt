package com.zalvato.mahjong

import android.app.AlertDialog
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.LeaderboardsClient
import com.zalvato.mahjong.GameScreen.GameState
import com.zalvato.mahjong.framework.Input.TouchEvent
import com.zalvato.mahjong.framework.Pixmap
import com.zalvato.mahjong.framework.impl.AndroidGame
import com.zalvato.mahjong.framework.impl.AndroidGraphics
import com.zalvato.mahjong.framework.impl.AndroidMusic
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import kotlin.random.Random

/** Single-player, as a player meets it: the menu starts MahjongGame, and touches drive its loop. */
@RunWith(RobolectricTestRunner::class)
class SinglePlayerTest {
    private lateinit var game: AndroidGame
    private val screen get() = game.currentScreen as GameScreen

    /** Saved settings of a returning player, then the menu's button. */
    private fun start(level: Int = 0, animation: Boolean = false, flowers: Boolean = false, tiles: Int = 0,
                      button: Int = R.string.menu_new_game, signIn: Boolean = false, music: Boolean = false) {
        prefs().edit().putInt("app_first_time", 187006).putString("prefSpeed", "2")
            .putString("prefTiles", "$tiles").putString("prefMinimumLevel", "$level")
            .putString("prefMaximumLevel", "8").putString("prefLanguage", "0")
            .putBoolean("prefShuffleAnimation", animation).putBoolean("prefFlowers", flowers)
            .putBoolean("prefSound", false).putBoolean("prefMusic", music).commit()
        AndroidGame.interstitialAd = null; AndroidGame.rewardedAd = null   // a new process has none loaded
        val menu = startMenu()
        if (signIn) click(menu, menu.getString(R.string.menu_sign_in))
        click(menu, menu.getString(button))
        game = startNext(menu) as AndroidGame
        // Robolectric's networks lack the type name every real one has ("WIFI", "MOBILE").
        val name = NetworkInfo::class.java.getDeclaredField("mTypeName").apply { isAccessible = true }
        AndroidGame.appContext.getSystemService(ConnectivityManager::class.java)!!.allNetworkInfo.forEach { name.set(it, "MOBILE") }
    }

    private fun until(what: String, max: Int = 400, cond: () -> Boolean) {
        repeat(max) { if (cond()) return; frames(game) }
        throw AssertionError("not reached: $what (state ${GameScreen.state})")
    }

    private fun state(s: GameState, max: Int = 400) = until("$s", max) { GameScreen.state == s }

    /** A touch at virtual (x, y) and the frame that reads it. */
    private fun press(x: Int, y: Int, type: Int = TouchEvent.TOUCH_UP) {
        touch(game, x, y, type)
        frames(game)
    }

    private fun slotX(slot: Int) = 60 + slot * 60
    /** The hand slot holding `tile`; 13 is the tile drawn, shown last. */
    private fun slotOf(tile: Int) =
        (0..12).firstOrNull { World.Hand[0][it].Tile == tile && World.Hand[0][it].Declared != true }
            ?: 13.also { assertEquals(tile, World.Wall[World.CurrentTile]) }
    private fun hand(seat: Int = 0) = (0..12).map { World.Hand[seat][it].Tile }.sorted()

    /** Drags the hand tile off the hand onto the table. */
    private fun dragDiscard(tile: Int) {
        val x = slotX(slotOf(tile))
        press(x, 600, TouchEvent.TOUCH_DOWN)
        press(480, 300, TouchEvent.TOUCH_DRAGGED)
        press(480, 300)
    }

    /**
     * Deals again, once Init has dealt: the player (East, the dealer) gets `mine`, the bots `bots`
     * or tiles from the rest, and the wall's next tiles are `draws`. The left seat threw last
     * (`discard`, if given, on turn `turn`), so the player is to play.
     */
    private fun rig(mine: IntArray, draws: IntArray = intArrayOf(), discard: Int = -1, turn: Int = 0,
                    bots: List<IntArray> = listOf()) {
        state(GameState.Start)
        val pool = ((0 until 136).map { it / 4 } + (34 until World.totalTiles - 102)).toMutableList()
        (mine.toList() + draws.toList() + bots.flatMap { it.toList() } + listOfNotNull(discard.takeIf { it >= 0 }))
            .forEach { assertTrue("tile $it", pool.remove(it)) }
        pool.shuffle(Random(7))
        val seats = listOf(mine.toList()) + (1..3).map { s -> bots.getOrNull(s - 1)?.toList() ?: List(13) { pool.removeAt(0) } }
        for (s in 0..3) for (j in 0..12) World.Hand[s][j].Tile = seats[s][j]
        val at = if (discard >= 0) 53 else 52      // the discard came off the wall
        (draws.toList() + pool).forEachIndexed { i, t -> World.Wall[at + i] = t }
        World.CurrentTile = at
        World.dong = 0
        World.turn = turn
        World.playerTurn = 0
        World.discardPlayer = 3
        World.flowers.forEach { it.fill(0) }
        if (discard >= 0) {
            World.DiscardPile[turn] = discard
            World.discardSeat[turn] = 3
        }
    }

    /** AndroidGraphics that keeps what a frame draws. */
    class Recorder(assets: AssetManager, frame: Bitmap) : AndroidGraphics(assets, frame) {
        val texts = mutableListOf<String>()
        val pixmaps = mutableListOf<Pixmap>()
        override fun drawText(text: String, x: Int, y: Int, color: Int, size: Int) { texts += text; super.drawText(text, x, y, color, size) }
        override fun drawStyledButton(x: Int, y: Int, width: Int, height: Int, text: String) { texts += text; super.drawStyledButton(x, y, width, height, text) }
        override fun drawPixmap(pixmap: Pixmap, x: Int, y: Int) { pixmaps += pixmap; super.drawPixmap(pixmap, x, y) }
        override fun drawScaledPixmap(pixmap: Pixmap, x: Int, y: Int, width: Int, height: Int) { pixmaps += pixmap; super.drawScaledPixmap(pixmap, x, y, width, height) }
    }

    private fun record(): Recorder = Recorder(game.assets, AndroidGame.frameBufferRef).also {
        AndroidGame::class.java.getDeclaredField("graphics").apply { isAccessible = true }.set(game, it)
    }

    @Test
    fun newGameLoadsDealsAndDraws() {
        start(level = 3, tiles = 3)
        assertTrue(game.currentScreen is GameScreen)
        assertEquals(3, Settings.tiles)
        (0 until 42).forEach { assertNotNull(Assets.tileImage[it]); assertNotNull(Assets.tileImageScaledPlayer[it]) }
        assertNotNull(Assets.background); assertNotNull(Assets.gamemusic); assertNotNull(Assets.win)
        rig(intArrayOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 31, 33), draws = intArrayOf(32))
        val rec = record()
        state(GameState.Playing)
        frames(game, 2)
        val status = rec.texts.joinToString(" | ")
        assertTrue(status, rec.texts.any { it.contains("Round East R1") && it.contains("Level 3") && it.contains("Tiles Left 84") })
        assertTrue(status, "Coach" in rec.texts)
        (hand() + 32).forEach { assertTrue("tile $it", Assets.tileImageScaledPlayer[it] in rec.pixmaps) }
        assertTrue(Assets.tileblanklarge[3] in rec.pixmaps)    // the bots' hands, face down
        // Two taps on a tile throw it; the three bots then draw and throw in turn.
        val x = slotX(slotOf(33))
        for (i in 0..1) { press(x, 600, TouchEvent.TOUCH_DOWN); press(x, 600) }
        assertEquals(33, World.DiscardPile[1])
        assertEquals(listOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 31, 32), hand())
        until("the player's next turn") { World.turn == 4 && GameScreen.state == GameState.Playing }
        assertEquals(listOf(0, 1, 2, 3), (1..4).map { World.discardSeat[it] })
        assertEquals(56, World.CurrentTile)
        assertEquals((0..13).map { 85 + it * 64 }, (0..13).map { World.Hand[0][it].posX })   // back in line
    }

    /** The win's screens to the standings: each Continue as drawn. */
    private fun continueToEndRound() {
        state(GameState.SecWu)
        press(800, 530)
        state(GameState.GameWin)
        press(800, 530)
        state(GameState.EndRound)
    }

    /** Bot hands far from a win, with no pair, and nothing of what the player throws. */
    private val bots = List(3) { intArrayOf(12, 13, 14, 16, 21, 22, 23, 25, 26, 28, 29, 30, 32) }

    @Test
    fun chowWithThePickerPongAndKong() {
        start()
        // 4C 5C 7C and a 6C on offer: two chows fit, so the picker opens.
        rig(intArrayOf(3, 4, 6, 9, 10, 11, 18, 19, 20, 27, 27, 31, 31), discard = 5, turn = 4, bots = bots)
        state(GameState.Playing)
        frames(game)
        assertTrue(GameScreen.isChow)
        press(220, 530)
        state(GameState.SelectChow)
        press(350, 440, TouchEvent.TOUCH_DOWN)           // the middle run, 5C 6C 7C
        press(420, 530, TouchEvent.TOUCH_DOWN)
        until("chow melded") { World.declaredIndex[0] == 3 }
        assertEquals(listOf(4, 5, 6), (0..2).map { World.Hand[0][it].Tile }.sorted())
        assertEquals(1, World.chowCount)
        dragDiscard(3)
        myTurn()

        // A pair of 5C and a 5C on offer: Pong.
        redeal()
        rig(intArrayOf(4, 4, 9, 10, 11, 18, 19, 20, 27, 27, 31, 31, 33), discard = 4, turn = 4, bots = bots)
        state(GameState.Playing)
        frames(game)
        assertTrue(GameScreen.isPong)
        press(320, 530)
        assertEquals(listOf(4, 4, 4), (0..2).map { World.Hand[0][it].Tile })
        assertEquals(1, World.pongCount)
        dragDiscard(33)
        myTurn()

        // Three 9C and a 9C on offer: Kong.
        redeal()
        rig(intArrayOf(8, 8, 8, 9, 10, 11, 18, 19, 20, 27, 27, 31, 33), discard = 8, turn = 4, bots = bots)
        state(GameState.Playing)
        frames(game)
        assertTrue(GameScreen.isKong)
        press(420, 530)
        assertTrue(World.kongTile[0][8])
        assertEquals(listOf(8, 8, 8), (0 until World.declaredIndex[0]).map { World.declaredHand[0][it] })
        dragDiscard(33)
        myTurn()
        assertTrue(screen.tileReconciliation())
    }

    private fun myTurn() = until("the player's turn") { World.playerTurn % 4 == 0 && GameScreen.state == GameState.Playing }

    /** The next hand's deal, as the end of a round starts it. */
    private fun redeal() {
        GameScreen.state = GameState.Init
    }

    @Test
    fun discardWinScoresPaysAndStartsTheNextRound() {
        Settings.Achievements.fill(0f)
        AchievementsClient.steps.clear()
        LeaderboardsClient.scores.clear()
        start(signIn = true)
        // 123C 123S 123B EEE and a White Dragon: seat 3 throws the other White.
        rig(intArrayOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 27, 31), draws = intArrayOf(33), discard = 31,
            turn = 4, bots = bots)
        state(GameState.Win)
        press(480, 530, TouchEvent.TOUCH_DOWN)
        continueToEndRound()
        assertEquals("Level 4 ,Concealed Hand,Round Wind,Player Wind,Terminal(Duc)", World.winningString)
        val before = World.Bank.copyOf()
        press(700, 230)                                    // Boost +20%: the rewarded ad
        assertTrue(GameScreen.winUpliftClaimed)
        press(700, 330)
        // 32 a hand: the winner takes twice, the thrower pays it and the others half; +20% of 64.
        assertEquals(listOf(64 + 13, -16, -16, -32), (0..3).map { World.Bank[it] - before[it] })
        assertEquals(1064 + 13, World.currentBank[0])
        // The next hand: the deal passes to the right (South's seat) in East round 2.
        state(GameState.Start)
        assertEquals(1, World.round)
        assertEquals(1, World.playerTurn)
        // What the game keeps: the win's achievement and XP, the level's high score, the boards.
        assertEquals(1f, Settings.Achievements[Settings.TOTAL_GAME_WINS])
        assertEquals(1077f, Settings.Achievements[Settings.LEVEL0HIGHSCORE])
        val xp = World.xp
        assertTrue(xp > 0)
        assertEquals(1, AchievementsClient.steps[game.getString(R.string.achievement_1000_total_game_wins)])
        assertEquals(1077L, LeaderboardsClient.scores[game.getString(R.string.leaderboard_level_0_ranking)])
        assertEquals(World.Bank[0].toLong(), LeaderboardsClient.scores[game.getString(R.string.leaderboard_overall_leaderboard)])
        World.xp = 0
        Settings.Achievements[Settings.TOTAL_GAME_WINS] = 0f
        Settings.load()
        assertEquals(xp, World.xp)
        assertEquals(1f, Settings.Achievements[Settings.TOTAL_GAME_WINS])
    }

    /** The player's win through its screens and Continue: the string shown, then what each bank got. */
    private fun winAndContinue(): Pair<String, List<Int>> {
        state(GameState.Win)
        frames(game, 2)                                   // the offer on screen
        press(480, 530, TouchEvent.TOUCH_DOWN)
        continueToEndRound()
        val shown = World.winningString
        val before = World.Bank.copyOf()
        press(700, 330)
        return shown to (0..3).map { World.Bank[it] - before[it] }
    }

    @Test
    fun aDiscardWinIsNoSelfDrawWhenTheWallHoldsTheSameTile() {
        start()
        rig(intArrayOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 27, 31), draws = intArrayOf(31), discard = 31,
            turn = 4, bots = bots)
        assertEquals("Level 4 ,Concealed Hand,Round Wind,Player Wind,Terminal(Duc)" to listOf(64, -16, -16, -32), winAndContinue())
    }

    @Test
    fun theBanksMoveByTheWinShown() {
        start(level = 1)
        // 123S 567S 888S NNN and a 9S, drawn: the 9S pair is the edge wait.
        rig(intArrayOf(9, 10, 11, 13, 14, 15, 16, 16, 16, 30, 30, 30, 17), draws = intArrayOf(17), discard = 5, turn = 4)
        assertEquals("Level 7 ,Mixed Stone,Self Drawn,Concealed Hand,Terminal(Duc)" to listOf(288, -96, -96, -96), winAndContinue())
    }

    @Test
    fun aLostHandKeepsTheLevelsHighScore() {
        Settings.Achievements[Settings.LEVEL0HIGHSCORE] = 1192f
        start()
        // The left seat waits on the Red Dragon that the player throws.
        rig(intArrayOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 31, 33), draws = intArrayOf(32), turn = 4,
            bots = listOf(intArrayOf(3, 4, 5, 6, 7, 8, 15, 15, 15, 24, 24, 24, 33)) + bots.drop(1))
        state(GameState.Playing)
        dragDiscard(33)
        continueToEndRound()
        press(700, 330)
        assertTrue(World.currentBank[0] < 1000)
        assertEquals(1192f, Settings.Achievements[Settings.LEVEL0HIGHSCORE])
    }

    @Test
    fun lastRoundSelfDrawnWithAFlowerEndsTheGame() {
        start(flowers = true)
        // North round 4 (the last): seat 3 deals, so the player sits South. The player draws
        // Flower 2 (South's own), then the 3 Bamboo that completes the hand.
        rig(intArrayOf(0, 1, 2, 3, 4, 5, 9, 10, 11, 18, 19, 31, 31), draws = intArrayOf(35, 20), turn = 4,
            bots = bots)
        World.round = 15
        state(GameState.Win)
        assertEquals(35, World.flowers[0][0])
        press(480, 530, TouchEvent.TOUCH_DOWN)
        continueToEndRound()
        // 48 a hand: self drawn, concealed, all chow, the edge wait and South's own flower.
        assertEquals("Level 5 ,Self Drawn,Concealed Hand,All Chow,Terminal(Duc)", World.winningString)
        assertEquals("+1", World.flowersString)
        val before = World.Bank.copyOf()
        press(700, 330)
        assertEquals(listOf(144, -48, -48, -48), (0..3).map { World.Bank[it] - before[it] })
        assertTrue(ShadowLog.getLogsForTag("ADMOB").any { it.msg == "The ad tried to show." })
        state(GameState.GameOver)
        val rec = record()
        frames(game, 2)
        assertTrue(rec.texts.joinToString(), game.getString(R.string.final_player_table) in rec.texts)
        val after = World.Bank.copyOf()
        val earnings = "mpstats/${MpStats.playerId()}/earnings"
        val earned = dbGet(earnings)
        assertNotNull(earned)
        press(200, 520)
        assertArrayEquals(after, World.Bank)
        assertEquals(earned, dbGet(earnings))                   // the win is counted once
        state(GameState.Start)
        assertEquals(0, World.round)
        assertEquals(1000, World.currentBank[0])
    }

    @Test
    fun wallRunsOutInADrawnGame() {
        start()
        rig(intArrayOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 31, 33), turn = 4, bots = bots)
        World.CurrentTile = World.totalTiles - 5            // a round of the table, then the last tile
        state(GameState.Playing)
        val banks = World.Bank.copyOf()
        dragDiscard(33)
        myTurn()
        dragDiscard(31)
        until("the wall is used up") { GameScreen.state == GameState.Playing && World.CurrentTile == World.totalTiles }
        press(560, 530, TouchEvent.TOUCH_DOWN)
        state(GameState.DrawnGame)
        press(800, 530)
        state(GameState.Start)
        assertArrayEquals(banks, World.Bank)
        assertEquals(1, World.round)
        assertEquals(listOf(-1, -1, -1, -1), screen.displayDiscardTile.toList())   // no last discard shown yet
    }

    @Test
    fun levelThreeBotPongsWhenItsOwnHandWantsIt() {
        start(level = 3)
        // The player (East) throws a 5C: the left seat (next to play) has no use for it, the
        // opposite seat holds a pair of it in a character hand.
        rig(intArrayOf(4, 9, 10, 11, 12, 13, 14, 18, 19, 20, 21, 22, 23), draws = intArrayOf(33),
            bots = listOf(intArrayOf(9, 11, 13, 18, 20, 22, 27, 28, 29, 30, 31, 32, 33),
                intArrayOf(0, 1, 2, 3, 4, 4, 6, 7, 8, 27, 27, 31, 31)))
        state(GameState.Playing)
        dragDiscard(4)
        until("the opposite seat's pong") { World.declaredIndex[2] == 3 }
        assertEquals(listOf(4, 4, 4), (0..2).map { World.declaredHand[2][it] })
    }

    /** What a saved game holds. */
    private fun saved() = (0..3).map { s -> (0..12).map { World.Hand[s][it].run { listOf(Tile, Declared, Chow, Pong) } } } +
        listOf(World.Wall, World.DiscardPile, World.Bank, World.currentBank, World.declaredIndex,
            World.declaredHand.flatMap { it.toList() }.toIntArray(), World.flowers.flatMap { it.toList() }.toIntArray(),
            intArrayOf(World.turn, World.playerTurn % 4, World.CurrentTile, World.totalTiles, World.pongCount, World.round, World.dong))
            .map { it.toList() }

    @Test
    fun resumeBringsTheSavedGameBack() {
        start(level = 1, flowers = true)
        rig(intArrayOf(4, 4, 9, 10, 11, 18, 19, 20, 27, 27, 31, 31, 33), discard = 4, turn = 4, bots = bots)
        state(GameState.Playing)
        frames(game)
        press(320, 530)                                   // Pong
        dragDiscard(33)
        // Saved as the turn comes round to the player again; then the app's process ends.
        myTurn()
        val before = saved()
        assertEquals(listOf(true, true, true), (0..2).map { World.Hand[0][it].Pong })
        game.finish()
        for (s in 0..3) for (j in 0..13) World.Hand[s][j] = playerHand()
        listOf(World.Wall, World.Bank, World.currentBank, World.declaredIndex).forEach { it.fill(0) }
        World.DiscardPile.fill(-1)
        World.declaredHand.forEach { it.fill(0) }
        World.turn = -1; World.playerTurn = 0; World.CurrentTile = 0; World.totalTiles = 136; World.pongCount = 0
        start(level = 1, flowers = true, button = R.string.menu_resume_game)
        assertEquals(GameState.Playing, GameScreen.state)
        assertEquals(before, saved())
    }

    /** Back, Yes, and the activity's end, as Android runs it; then the menu's Resume. */
    private fun leaveAndResume(level: Int) {
        game.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        closeFinished(game)
        start(level = level, button = R.string.menu_resume_game)
        assertTrue(game.currentScreen is GameScreen)
        assertFalse(ShadowToast.showedToast("Resume was not possible, restarting instead"))
    }

    @Test
    fun resumeOnTheFirstFrameOfThePlayersTurn() {
        start(level = 3)
        rig(intArrayOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 31, 33), draws = intArrayOf(32), bots = bots)
        state(GameState.Playing)
        dragDiscard(33)
        myTurn()
        leaveAndResume(3)
        assertEquals(GameState.Playing, GameScreen.state)
        assertEquals(0, World.playerTurn)
    }

    @Test
    fun resumeAfterLeavingJustAfterAThrow() {
        start()
        rig(intArrayOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 31, 33), draws = intArrayOf(32), bots = bots)
        state(GameState.Playing)
        dragDiscard(33)
        assertEquals(GameState.Turn, GameScreen.state)
        leaveAndResume(0)
        assertEquals(listOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 31, 32), hand())
    }

    @Test
    fun twoTapsThrowTheLeftmostTile() {
        start()
        rig(intArrayOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 31, 33), draws = intArrayOf(32), bots = bots)
        state(GameState.Playing)
        val leftmost = World.Hand[0][0].Tile
        for (i in 0..1) { press(slotX(0), 600, TouchEvent.TOUCH_DOWN); press(slotX(0), 600) }
        assertEquals(leftmost, World.DiscardPile[1])
    }

    @Test
    fun coachHelpAndExitForAPlayerWhoPaidForNoAds() {
        RemoveAdsEntitlement.setOwnsRemoveAds(RuntimeEnvironment.getApplication(), true)
        start(music = true)
        rig(intArrayOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 27, 31), draws = intArrayOf(32), discard = 33,
            turn = 4, bots = bots)
        state(GameState.Playing)
        val rec = record()
        press(700, 80)                                    // Coach
        frames(game)
        assertTrue(rec.texts.joinToString(), rec.texts.any { it.startsWith("COACH") })
        press(480, 300)                                   // any tap closes it
        rec.texts.clear()
        frames(game, 2)
        assertTrue(rec.texts.none { it.startsWith("COACH") })

        val mine = hand()
        press(830, 50)                                    // Help
        assertTrue(game.currentScreen is HelpScreen)
        fun tab(x: Int, s: HelpScreen.GameState, type: Int = TouchEvent.TOUCH_DOWN) {
            press(x, 50, type)
            assertEquals(s, HelpScreen.state)
        }
        assertEquals(HelpScreen.GameState.Suggest, HelpScreen.state)
        press(75, 50, TouchEvent.TOUCH_DOWN); tab(75, HelpScreen.GameState.GamePlay, TouchEvent.TOUCH_UP)
        tab(230, HelpScreen.GameState.Tiles)
        tab(330, HelpScreen.GameState.Winds)
        tab(530, HelpScreen.GameState.Main)               // Winds: a touch anywhere goes back
        tab(530, HelpScreen.GameState.Main, TouchEvent.TOUCH_UP)   // and its release opens no tab there
        press(430, 50, TouchEvent.TOUCH_DOWN); tab(430, HelpScreen.GameState.Hands, TouchEvent.TOUCH_UP)
        tab(530, HelpScreen.GameState.PayOut)
        press(900, 590, TouchEvent.TOUCH_DOWN)            // the payout table's page
        rec.texts.clear()
        frames(game)
        // Columns base, discard win (twice the base) and self drawn (three times), as paid.
        val (base, discard, self) = rec.texts.filter { it.startsWith("\$") }.map { it.drop(1).toInt() }.chunked(17)
        assertEquals(base.map { it * 2 }, discard)
        assertEquals(base.map { it * 3 }, self)
        tab(850, HelpScreen.GameState.Main)               // a tap on Back stops at the help menu
        tab(850, HelpScreen.GameState.Main, TouchEvent.TOUCH_UP)
        assertTrue(game.currentScreen is HelpScreen)
        press(630, 50, TouchEvent.TOUCH_DOWN); tab(630, HelpScreen.GameState.Suggest, TouchEvent.TOUCH_UP)
        press(850, 50, TouchEvent.TOUCH_DOWN); tab(850, HelpScreen.GameState.Main, TouchEvent.TOUCH_UP)
        press(850, 50, TouchEvent.TOUCH_DOWN); press(850, 50)   // back to the game
        assertTrue(game.currentScreen is GameScreen)
        assertEquals(GameState.Playing, GameScreen.state)
        assertEquals(mine, hand())
        screen.pause(); screen.resume()                   // the app leaves the screen and comes back
        val player = AndroidMusic::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        assertTrue((player.get(Assets.gamemusic) as MediaPlayer).isLooping)
        dragDiscard(32)
        myTurn()

        // A win, and no ads: neither the rewarded Boost nor an interstitial at the break.
        redeal()
        rig(intArrayOf(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 27, 31), draws = intArrayOf(33), discard = 31,
            turn = 4, bots = bots)
        state(GameState.Win)
        press(480, 530, TouchEvent.TOUCH_DOWN)
        continueToEndRound()
        rec.texts.clear()
        frames(game)
        assertTrue(rec.texts.joinToString(), "Boost +20%" !in rec.texts)
        press(700, 330)
        state(GameState.Start)
        assertTrue(ShadowLog.getLogsForTag("ADMOB").none { it.msg == "The ad tried to show." })

        game.onBackPressed()
        val exit = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(game.getString(R.string.are_you_sure), shadowOf(exit).message)
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(game.isFinishing)
    }

    @Test
    fun dealWithTheShuffleAnimation() {
        start(animation = true)
        state(GameState.Start)
        frames(game)
        assertEquals(52, GameScreen.movingTile.size)      // 13 tiles dealt to each seat
        val t = System.nanoTime()
        state(GameState.Playing, max = 1000)
        assertTrue(System.nanoTime() - t > 9_000_000_000L)
        assertTrue(GameScreen.movingTile.size <= 1)             // the deal cleared, a bot's throw at most
    }
}
