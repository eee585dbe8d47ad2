/*
 * Plays online games end to end: tests start from the menu or call MpMatch and MpIntent directly,
 * advance the game loop by frames or in real time, and read and write the Firebase Realtime
 * Database to act for the other seats. A table lives under tables/<gameType>/<tableId> with meta,
 * seats, intents and a JSON snapshot; presence/<uid> marks who is online. clean leaves any match,
 * wipes the database and rewrites preferences before each test, so every test begins with no
 * table, no session and quick settings. Helpers build tables with a host at seat 0 and bots
 * elsewhere, drag tiles by screen position, and write snapshots the way a host does.
 */
package com.zalvato.mahjong

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.google.android.gms.games.GamesSignInClient
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.zalvato.mahjong.framework.impl.AndroidGame
import com.zalvato.mahjong.framework.Input.TouchEvent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * Online play as a player runs it: menu -> MahjongGame -> LoadingScreen -> MpMatch -> GameScreen,
 * over the database stand-in. The other players at a table are written into the database as
 * their apps would write them.
 */
@RunWith(RobolectricTestRunner::class)
class MultiplayerTest {
    /**
     * Read on each use, since the id can change once a test signs in.
     */
    private val me get() = MpStats.playerId()

    @Before
    fun clean() {
        // Leaving first ends any session a previous test left, before the database under it is
        // wiped.
        MpMatch.leave()
        World.multiplayer = false
        GamesSignInClient.player = null
        MainActivity.mPlayerId = ""
        System.clearProperty("playgames.playerId")
        // A fresh database; presence comes back as the app writes it on (re)connecting.
        FirebaseDatabase.getInstance().goOffline()
        FirebaseDatabase.getInstance().reference.setValue(null)
        FirebaseDatabase.getInstance().goOnline()
        online()
        // Not a first run (that would reset these), fastest play without animations or sound.
        prefs().edit().putInt("app_first_time", 187006).putString("prefSpeed", "3").putString("prefMinimumLevel", "0")
            .putString("prefTiles", "0").putString("prefMaximumLevel", "8").putString("prefLanguage", "0")
            .putBoolean("prefShuffleAnimation", false).putBoolean("prefSound", false).putBoolean("prefMusic", false)
            .commit()
    }

    /**
     * A human seat holds uid, name and bot false; a bot seat holds only bot true.
     */
    private fun human(uid: String, name: String) = mapOf("uid" to uid, "name" to name, "bot" to false)
    private val bot = mapOf("bot" to true)

    /** A table hosted by `host` at seat 0, beating now; `seats` overrides seats 1..3. */
    private fun table(path: String, host: String, vararg seats: Pair<String, Any>, rules: Map<String, Any>? = null) {
        // lastUsed as the server timestamp makes the table look freshly beaten when written.
        val meta = mutableMapOf<String, Any>("hostUid" to host, "lastUsed" to ServerValue.TIMESTAMP)
        if (rules != null) meta["rules"] = rules
        // Seats 1..3 default to bots; adding the map of seats replaces those given, e.g. "2" to
        // human("uP", "Pat").
        dbSet(path, mapOf("meta" to meta,
            "seats" to mapOf("0" to human(host, host.uppercase()), "1" to bot, "2" to bot, "3" to bot) + seats))
        // The host is marked online, so matching treats the table as having a live host.
        dbSet("presence/$host", true)
    }

    /** Starts the menu, taps `label` and starts the game activity it opens. */
    private fun launch(label: Int): AndroidGame {
        val menu = startMenu()
        click(menu, menu.getString(label))
        return startNext(menu) as AndroidGame
    }

    /** Runs the game loop in real time until `done`. */
    private fun until(game: AndroidGame, secs: Int = 30, done: () -> Boolean) {
        // The deadline is secs seconds ahead in nanoseconds; the default 30 gives 30_000_000_000.
        val end = System.nanoTime() + secs * 1_000_000_000L
        while (!done()) {
            assertTrue("timed out", System.nanoTime() < end)
            frames(game)
            // The short sleep lets database callbacks and the game's timers move on in real time
            // between frames.
            Thread.sleep(5)
        }
    }

    /** Drags the tile at `slot` of the player's rack (by default the host's first undeclared one) onto the table. */
    private fun discard(game: AndroidGame, slot: Int = World.declaredIndex[0]) {
        // Tiles start at x 50 and step by the image width less 26, plus 5 to land inside one: with
        // width 76, slot 2 gives 50 + 2 * 50 + 5 = 155. The drag from y 600 to y 300 lifts it off
        // the rack.
        val x = 50 + slot * (Assets.tileImage[0].width - 26) + 5
        touch(game, x, 600, TouchEvent.TOUCH_DOWN)
        touch(game, x, 300, TouchEvent.TOUCH_DRAGGED)
        touch(game, x, 300)
    }

    /**
     * Returns null when nothing is stored at the path; the unchecked cast assumes an object node.
     */
    @Suppress("UNCHECKED_CAST")
    private fun map(path: String) = dbGet(path) as Map<String, Any?>?

    /** A push id made at `ms`, as the database makes them. */
    private fun pushKey(ms: Long): String {
        // The alphabet is in ascending ASCII order, so keys compare in the order of their times.
        val chars = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
        var t = ms
        val id = CharArray(8)
        // Writes ms in base 64, least significant digit last: 65 = 1 * 64 + 1 gives "------00".
        for (i in 7 downTo 0) { id[i] = chars[(t % 64).toInt()]; t /= 64 }
        // A fixed 12-character tail fills the key out to 20 characters.
        return String(id) + "abcdefghijkl"
    }

    // ---- job 1: quick match ----

    @Test
    fun quickMatchHostsATableWithBotsAndRunsTheHand() {
        val game = launch(R.string.menu_quick_match)
        // On an empty database quick match creates exactly one table under lvl0.
        val (id, t) = map("tables/lvl0")!!.entries.single()
        val seats = (t as Map<*, *>)["seats"] as Map<*, *>
        assertEquals(me, (t["meta"] as Map<*, *>)["hostUid"])
        assertEquals(human(me, Settings.username), seats["0"])
        for (s in 1..3) assertEquals(bot, seats["$s"])
        assertTrue(MpSession.isHost())
        assertEquals(id, MpSession.tableId)
        // The dealer plays first; when that is the player, the player discards.
        until(game) { World.turn >= 1 || GameScreen.state == GameScreen.GameState.Playing && World.playerTurn % 4 == 0 }
        // Only when the player is the dealer does the test discard; otherwise the bots move the
        // turn on.
        if (World.turn < 1) discard(game)
        until(game) { World.turn >= 1 }
        // The snapshot's "t" field carries the turn, so it shows the host published the move.
        assertTrue(JSONObject(dbGet("tables/lvl0/$id/snapshot") as String).getInt("t") >= 1)
    }

    @Test
    fun quickMatchTakesAFreeSeatAtALiveTableAndReapsDeadOnes() {
        val now = System.currentTimeMillis()
        val silent = pushKey(now - 20 * 60_000)
        val quiet = pushKey(now - 8 * 60_000)
        // Silent: its proven beat is 16 minutes old. Quiet: 5 minutes old, kept but skipped.
        table("tables/lvl0/$silent", "uS")
        dbSet("tables/lvl0/$silent/meta/lastUsed", now - 16 * 60_000)
        table("tables/lvl0/$quiet", "uQ")
        dbSet("tables/lvl0/$quiet/meta/lastUsed", now - 5 * 60_000)
        dbSet("tables/lvl0/dead/meta/hostUid", "uGone")             // host offline, no humans
        dbSet("tables/lvl0/gone/meta/hostUid", "uGone")             // host offline, a human stays
        dbSet("tables/lvl0/gone/seats/2", human("uY", "Yan"))
        dbSet("tables/lvl0/husk/seats/0", bot)                       // no host at all
        table("tables/lvl0/left", me)                                // ours, from an earlier run
        table("tables/lvl0/live", "uH")
        launch(R.string.menu_quick_match)
        // Only the quiet table, the one a human still sits at and the live one survive the
        // reaping.
        assertEquals(setOf(quiet, "gone", "live"), map("tables/lvl0")!!.keys)
        assertEquals(human(me, Settings.username), map("tables/lvl0/live/seats/2"))
        // The player takes seat 2 at the live table and joins it as a guest of uH.
        assertEquals(2, MpSession.localSeat)
        assertFalse(MpSession.isHost())
        assertEquals("uH", MpSession.hostUid)
    }

    @Test
    fun twoPlayersRacingForOneSeatNeverShareIt() {
        table("tables/lvl0/t", "uH")
        val results = mutableListOf<Boolean>()
        // Each callback is recorded, so listOf(true) means join reported once, with success.
        MpMatch.join("lvl0") { results += it }
        // Queued behind join's first read: the rival takes seat 2 after join saw it free.
        FirebaseDatabase.getInstance().reference.child("presence").addListenerForSingleValueEvent(object : ValueEventListener {
            // The rival writes seat 2 after join saw it free; join must then take seat 1 instead
            // of overwriting.
            override fun onDataChange(s: DataSnapshot) { dbSet("tables/lvl0/t/seats/2", human("uR", "Rival")) }
            override fun onCancelled(e: DatabaseError) {}
        })
        idle()
        assertEquals(listOf(true), results)
        assertEquals(human("uR", "Rival"), map("tables/lvl0/t/seats/2"))
        assertEquals(human(me, Settings.username), map("tables/lvl0/t/seats/1"))
        assertEquals(1, MpSession.localSeat)
    }

    // ---- job 2: private games ----

    @Test
    fun privateGameIsCreatedUnderItsCodeWithTheHostsRulesAndShared() {
        prefs().edit().putString("prefMinimumLevel", "3").putBoolean("prefSpecialHands", true).commit()
        val game = launch(R.string.menu_create_private)
        // gameType is "priv:" followed by the code.
        val code = MpSession.gameType.removePrefix("priv:")
        assertTrue(code.matches(Regex("[0-9]{6}")))
        val meta = map("tables/priv:$code/${MpSession.tableId}/meta")!!
        assertEquals(false, meta["migrate"])
        // The rules come from the host's preferences; the database returns numbers as Long, hence
        // 3L.
        assertEquals(mapOf("level" to 3L, "special" to true, "flowers" to false), meta["rules"])
        assertTrue(MpSession.isHost())
        assertEquals("Private game code: $code", ShadowToast.getTextOfLatestToast())
        // The game opens a chooser whose wrapped intent shares text ending with the invite URL and
        // code.
        val share = shadowOf(game).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(AndroidGame.INVITE_BASE_URL + code))
    }

    /** Opens an invite link, as tapping it in a message does. */
    private fun openInvite(code: String): AndroidGame {
        // Built from INVITE_BASE_URL, so the link has the form the menu parses.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(AndroidGame.INVITE_BASE_URL + code))
        return startNext(menu(link).get()) as AndroidGame
    }

    @Test
    fun joiningByCodeTakesTheTablesRulesAndLeavingGivesYoursBack() {
        prefs().edit().putString("prefMinimumLevel", "1").putBoolean("prefSpecialHands", false)
            .putBoolean("prefFlowers", true).commit()
        table("tables/priv:123456/k", "uH", rules = mapOf("level" to 6, "special" to true, "flowers" to false))
        val game = openInvite("123456")
        frames(game, 3)
        assertEquals(2, MpSession.localSeat)
        // The table's rules replace the guest's own while seated.
        assertEquals(listOf(6, true, false), listOf(Settings.level, Settings.specialHandsEnabled, Settings.flowersEnabled))
        game.onBackPressed()
        // Back asks for confirmation; the positive button leaves the table.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        closeFinished(game)
        assertEquals(bot, map("tables/priv:123456/k/seats/2"))
        // On leaving, the guest's seat is a bot again and its own rules and gameType come back.
        assertEquals(listOf(1, false, true), listOf(Settings.level, Settings.specialHandsEnabled, Settings.flowersEnabled))
        assertEquals("", MpSession.gameType)
    }

    @Test
    fun aCodeWithNoGameOrAFullOneEndsInItsMessage() {
        var game = openInvite("999999")
        assertEquals("Game not found or full", ShadowToast.getTextOfLatestToast())
        assertTrue(game.isFinishing)
        // A failed lookup creates no branch for the code.
        assertNull(dbGet("tables/priv:999999"))
        // All four seats are human, so the table is full.
        table("tables/priv:123456/k", "uH", "1" to human("u1", "A"), "2" to human("u2", "B"), "3" to human("u3", "C"))
        game = openInvite("123456")
        assertEquals("Game not found or full", ShadowToast.getTextOfLatestToast())
        assertTrue(game.isFinishing)
        assertFalse(World.isMultiplayer())
    }

    // ---- job 3: tournaments ----

    @Test
    fun aTournamentCodeSeatsThePlayerUnderItsRulesAndAnUnknownOneEndsInItsMessage() {
        // A tournament exists once its rules are stored under tournaments/<code>/rules.
        dbSet("tournaments/T1/rules", mapOf("level" to 6, "special" to true, "flowers" to false))
        var menu = startMenu()
        enter(menu, menu.getString(R.string.menu_tournament_code), "T1")
        click(menu, menu.getString(R.string.menu_join_tournament))
        val game = startNext(menu)
        assertEquals("trn:T1", MpSession.gameType)
        assertTrue(MpSession.isHost())
        // The first player becomes host of a new table under trn:T1 with the tournament's rules.
        assertEquals(mapOf("level" to 6L, "special" to true, "flowers" to false),
            map("tables/trn:T1/${MpSession.tableId}/meta/rules"))
        assertEquals(listOf(6, true), listOf(Settings.level, Settings.specialHandsEnabled))
        game.finish()
        closeFinished(game)
        menu = startMenu()
        enter(menu, menu.getString(R.string.menu_tournament_code), "NOPE")
        click(menu, menu.getString(R.string.menu_join_tournament))
        assertTrue(startNext(menu).isFinishing)
        assertEquals("Tournament not found or closed", ShadowToast.getTextOfLatestToast())
        // An unknown code creates no table.
        assertNull(dbGet("tables/trn:NOPE"))
    }

    // ---- job 4: the host's table ----

    /** The host waits on seat 2: for its discard, or (any = true) for any answer. */
    private fun waitingOnSeat2(any: Boolean = false) = World.timerSeat == 2 && World.timerSecs > 0 &&
            (any || GameScreen.state == GameScreen.GameState.Playing && World.playerTurn == 2 && World.claimSeat == -1)

    @Test
    fun theHostTakesAGuestsDiscardOnceForItsTurnAndPlaysForItWhenItIsLate() {
        prefs().edit().putString("prefMinimumLevel", "6").commit()
        val game = launch(R.string.menu_quick_match)
        val t = "tables/lvl6/${MpSession.tableId}"
        dbSet("presence/uG", true)
        // A guest takes seat 2 after the host has started.
        dbSet("$t/seats/2", human("uG", "Gus"))
        // Read now so a later beat can be seen as a newer timestamp.
        val created = dbGet("$t/meta/lastUsed") as Long
        until(game, 60) { waitingOnSeat2(any = true) }
        assertEquals(10, World.timerSecs)               // level 6 gives a seat 10 s
        until(game) { !waitingOnSeat2(any = true) }     // no answer: the bot plays for it
        until(game, 60) { waitingOnSeat2() }
        assertEquals(5, World.timerSecs)                // a strike halves the window
        // A discard stamped with an earlier turn must be deleted without being played.
        val stale = MahjongAction.discard(2, World.Hand[2][12].Tile).apply { turn = World.turn - 1 }
        dbSet("$t/intents/2", stale)
        frames(game, 3)
        assertNull(dbGet("$t/intents/2"))
        assertTrue(waitingOnSeat2())
        val turn = World.turn
        // Turns less chows and pongs gives the discards so far, so seat 2's discard lands at pile
        // + 1; e.g. turn 9 with one chow and one pong puts it at index 8.
        val pile = turn - World.chowCount - World.pongCount
        val tile = World.Hand[2][12].Tile
        dbSet("$t/intents/2", MahjongAction.discard(2, tile).apply { this.turn = turn })
        until(game) { World.turn > turn }
        assertEquals(listOf(tile, 2), listOf(World.DiscardPile[pile + 1], World.discardSeat[pile + 1]))
        assertNull(dbGet("$t/intents/2"))
        // The snapshot is republished with the new turn.
        assertEquals(World.turn, JSONObject(dbGet("$t/snapshot") as String).getInt("t"))
        assertTrue(dbGet("$t/meta/lastUsed") as Long > created)  // and the host beats
        until(game, 60) { waitingOnSeat2(any = true) }
        assertEquals(10, World.timerSecs)               // an answer in time cleared the strikes
    }

    @Test
    fun aGuestAtAnySeatIsOfferedItsPongAndTheHostTakesItsAnswerForThatTurn() {
        prefs().edit().putString("prefMinimumLevel", "6").commit()
        val game = launch(R.string.menu_quick_match)
        val t = "tables/lvl6/${MpSession.tableId}"
        dbSet("presence/uG", true)
        dbSet("$t/seats/1", human("uG", "Gus"))
        until(game, 60) { GameScreen.state == GameScreen.GameState.Playing && World.playerTurn == 0
                && World.timerSeat == 0 && World.timerSecs > 0 && World.claimSeat == -1 }
        // The host holds a 5 of characters; the guest a pair of them in a hand no bot would pong with.
        val slot = World.declaredIndex[0]
        // The host's first undeclared tile becomes 4, the tile to be discarded.
        World.Hand[0][slot].Tile = 4
        // Seat 1 then has no declared tiles; its 13 tiles below hold a pair of 4s.
        World.declaredIndex[1] = 0
        intArrayOf(4, 4, 0, 2, 9, 11, 13, 16, 18, 20, 22, 24, 26).forEachIndexed { i, k ->
            World.Hand[1][i].apply { Tile = k; Declared = false; Pong = false; Chow = false; Kong = false } }
        // Other undeclared 4s become 8, so only seat 1 can claim.
        for (s in 2..3) for (h in World.Hand[s]) if (h.Tile == 4 && !h.Declared) h.Tile = 8
        discard(game)
        until(game, 10) { World.claimSeat == 1 }
        val offer = JSONObject(dbGet("$t/snapshot") as String)
        // The snapshot offers seat 1 a pong.
        assertEquals(listOf(1, true), listOf(offer.getInt("claimSeat"), offer.getBoolean("claimPong")))
        val pongs = World.pongCount
        // An answer for the previous turn is not taken and, unlike a stale discard, it is kept
        // waiting.
        dbSet("$t/intents/1", MahjongAction.pong(1, 4).apply { turn = World.turn - 1 })
        frames(game, 3)
        assertEquals(listOf(1, pongs), listOf(World.claimSeat, World.pongCount))   // an answer for another turn waits
        dbSet("$t/intents/1", MahjongAction.pong(1, 4).apply { turn = World.turn })
        until(game, 10) { World.pongCount > pongs }
        // Three declared 4s: the pair plus the claimed discard, and the turn passes to seat 1.
        assertEquals(3, World.Hand[1].count { it.Tile == 4 && it.Declared })
        assertEquals(1, World.playerTurn)
        assertNull(dbGet("$t/intents/1"))
    }

    // ---- job 5: a guest's table ----

    /** Writes the table's snapshot as its host's app does: its World (as `edit` sets it) in MahjongTurn's form. */
    private fun hostWrites(table: String, edit: () -> Unit) { edit(); dbSet("$table/snapshot", MahjongTurn.toJson()) }

    @Test
    fun aGuestMirrorsTheHostSendsItsMovesAndRecordsItsWin() {
        val t = "tables/lvl0/live"
        table(t, "uH")
        val game = launch(R.string.menu_quick_match)
        // A full World is built so the snapshot carries hands and wall.
        World.buildWall(); World.shuffleWall(); World.initialiseData()
        hostWrites(t) { World.turn = 4; World.playerTurn = 2; World.hostState = GameScreen.GameState.Playing.ordinal
            World.winningPlayer = -1; World.claimSeat = -1; World.claimPong = false; World.claimKong = false
            World.claimChow = false; World.claimWin = false }
        // Set to -1 so reading 4 proves the snapshot was applied.
        World.turn = -1
        frames(game, 2)
        assertEquals(4, World.turn)
        assertEquals(GameScreen.GameState.Playing, GameScreen.state)
        // Drag the fourth tile of our hand (seat 2) off the rack.
        val tile = World.Hand[2][3].Tile
        discard(game, 3)
        frames(game)
        // The intent carries type, seat, turn, tile and chowChoice -1; numbers come back from the
        // database as Long.
        assertEquals(mapOf("type" to "DISCARD", "seat" to 2L, "turn" to 4L, "tile" to tile.toLong(), "chowChoice" to -1L),
            map("$t/intents/2"))
        // Seat 1's discard is offered to us for a pong.
        val discard = World.Hand[1][0].Tile
        hostWrites(t) { World.turn = 5; World.playerTurn = 3; World.discardPlayer = 1; World.DiscardPile[5] = discard
            World.claimSeat = 2; World.claimPong = true }
        frames(game, 2)
        // The tap at (300, 530) answers the offer, which the assertion below shows as a pong.
        touch(game, 300, 530)
        frames(game)
        assertEquals(mapOf("type" to "PONG", "seat" to 2L, "turn" to 5L, "tile" to discard.toLong(), "chowChoice" to -1L),
            map("$t/intents/2"))
        // We win: the host's payments screen, then the same win written again.
        hostWrites(t) { World.turn = 6; World.hostState = GameScreen.GameState.GameWin.ordinal; World.winningPlayer = 2
            // winTable holds each seat's payment; seat 2 wins 60.
            World.claimSeat = -1; World.claimPong = false; floatArrayOf(0f, -40f, 60f, -20f).copyInto(World.winTable) }
        frames(game, 2)
        assertEquals(GameScreen.GameState.GameWin, GameScreen.state)
        assertEquals(listOf(0f, -40f, 60f, -20f), (game.currentScreen as GameScreen).winTable.toList())
        hostWrites(t) { World.timerSecs = 9 }
        frames(game, 2)
        // A second write of the same win, with only the timer changed, records seat 2's 60 as
        // earnings under mpstats.
        assertEquals(60L, dbGet("mpstats/$me/earnings"))
    }

    // ---- job 6: leaving and dropping ----

    @Test
    fun aDroppedGuestIsBottedAndComesBackAndWhenTheHostIsGoneTheGuestReturnsToTheMenu() {
        table("tables/lvl0/live", "uH")
        val game = launch(R.string.menu_quick_match)
        val seat2 = mutableListOf<Any?>()
        // Records every value seat 2 takes, in order.
        FirebaseDatabase.getInstance().reference.child("tables/lvl0/live/seats/2").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) { seat2 += s.value }
            override fun onCancelled(e: DatabaseError) {}
        })
        idle()
        val db = FirebaseDatabase.getInstance()
        // Each drop removes presence; the seat turns bot while offline and the player's again
        // after reconnecting.
        repeat(2) {
            db.goOffline(); idle()
            assertNull(dbGet("presence/$me"))
            db.goOnline(); idle()
        }
        val mine = human(me, Settings.username)
        // Five values: the first join, then bot and back for each of the two drops.
        assertEquals(listOf(mine, bot, mine, bot, mine), seat2)
        assertEquals(true, dbGet("presence/$me"))
        // The host leaves: its seat turns bot and it goes offline.
        dbSet("tables/lvl0/live/seats/0", bot)
        dbSet("presence/uH", null)
        idle(2000)
        assertTrue(World.hostLeft)
        frames(game, 40, 1f)
        assertEquals("Host left the game \u2014 returning to the menu", ShadowToast.getTextOfLatestToast())
        closeFinished(game)
        // Returning to the menu gives the guest's seat back to a bot.
        assertEquals(bot, map("tables/lvl0/live/seats/2"))
        assertFalse(World.isMultiplayer())
    }

    // ---- job 7: spectating and admin ----

    /** An allow-listed player signs in on the menu and spectates the listed table. */
    private fun spectate(): AndroidGame {
        System.setProperty("playgames.playerId", "000000000000000000001")
        GamesSignInClient.player = null
        val menu = startMenu()
        click(menu, menu.getString(R.string.menu_sign_in))
        click(menu, menu.getString(R.string.menu_spectate))
        return (startNext(menu) as AndroidGame).also { frames(it, 2) }
    }

    @Test
    fun anAdminSpectatesCyclesTheSeatsLeavesWithoutWritingAndKillsATable() {
        table("tables/lvl0/live", "uH", "2" to human("uP", "Pat"))
        World.buildWall(); World.shuffleWall(); World.initialiseData()
        hostWrites("tables/lvl0/live") { World.turn = 9 }
        // mpactive maps players to their tables; uP sits at live, uZ elsewhere.
        dbSet("mpactive/uP/tableId", "live")
        dbSet("mpactive/uZ/tableId", "other")
        World.turn = -1
        var game = spectate()
        assertTrue(MpSession.spectator)
        assertEquals(9, World.turn)
        val before = dbGet("tables")
        // Each tap at (545, 570) moves the view to the next seat: 1, 2, 3, then back to 0.
        val seen = (1..4).map { touch(game, 545, 570); frames(game); MpSession.viewSeat }
        assertEquals(listOf(1, 2, 3, 0), seen)
        touch(game, 775, 570)                           // Exit
        frames(game)
        closeFinished(game)
        // The tables are unchanged: watching and leaving write nothing.
        assertEquals(before, dbGet("tables"))
        game = spectate()
        repeat(2) { touch(game, 675, 570); frames(game) }   // Kill, twice to confirm
        closeFinished(game)
        assertNull(dbGet("tables/lvl0/live"))
        // Killing the table also clears mpactive for its player, leaving only uZ.
        assertEquals(setOf("uZ"), map("mpactive")!!.keys)
    }

    // ---- job 8: presence and names ----

    @Test
    fun thePlayerIsNamedOnceAndCountedOnline() {
        val menu = startMenu()
        val name = Settings.username
        assertEquals(name, prefs().getString("prefUsername", null))
        assertEquals(true, dbGet("presence/$me"))
        // The count includes the player's own presence.
        assertTrue(menu.getString(R.string.menu_players_online, 1) in texts(menu))
        dbSet("presence/uX", true)
        idle()
        assertTrue(menu.getString(R.string.menu_players_online, 2) in texts(menu))
        startMenu()
        // A second start keeps the name rather than choosing a new one.
        assertEquals(name, Settings.username)
    }

    // ---- the rules these rest on ----

    @Test
    fun intentsAreTakenForTheirTurnAndAStaleDiscardIsDropped() {
        MpSession.gameType = "lvl0"
        MpSession.tableId = "t"
        val host = MpIntent()
        host.listenForSeat(2)
        MpIntent.submit(MahjongAction.pong(2, 17).apply { turn = 7 })
        idle()
        // takePending(seat, turn) returns nothing when the waiting action is for a later turn than
        // the one asked.
        assertNull(host.takePending(2, 6))               // a claim for a later turn waits
        assertEquals("PONG", host.takePending(2, 7)!!.type)
        idle()
        // A taken intent is deleted from the database.
        assertNull(dbGet("tables/lvl0/t/intents/2"))
        MpIntent.submit(MahjongAction.discard(2, 17).apply { turn = 5 })
        idle()
        // A discard for turn 5 is stale at turn 7: it is dropped and deleted, so it is gone for
        // turn 5 as well.
        assertNull(host.takePending(2, 7))
        assertNull(dbGet("tables/lvl0/t/intents/2"))
        assertNull(host.takePending(2, 5))
        host.detach()
    }

    @Test
    fun aSnapshotCarriesTheWholeTableAndTheWinFromTheWinTable() {
        World.buildWall(); World.shuffleWall(); World.initialiseData()
        World.turn = 12; World.playerTurn = 3; World.winningPlayer = 1; World.claimSeat = 2; World.claimChow = true
        World.Hand[2][4].Declared = true
        World.winTable[1] = 48f
        World.playerNames[2] = "Gus"
        val json = MahjongTurn.toJson()!!
        // The table is scrambled so only applyJson can bring the values back.
        World.shuffleWall(); World.initialiseData()
        World.turn = 0; World.playerTurn = 0; World.winningPlayer = -1; World.claimSeat = -1; World.claimChow = false
        World.winTable[1] = 0f
        World.playerNames[2] = ""
        assertTrue(MahjongTurn.applyJson(json))
        // Applying and encoding again yields the same JSON: nothing is lost.
        assertEquals(json, MahjongTurn.toJson())
        // winningAmount is restored from the winner's winTable entry, 48 for seat 1.
        assertEquals(48, World.winningAmount)
        // JSON holding only a turn is rejected.
        assertFalse(MahjongTurn.applyJson("{\"t\":1}"))
    }
}
