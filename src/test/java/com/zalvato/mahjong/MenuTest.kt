/*
 * Drives the main menu under Robolectric the way a user does: each test starts MainActivity, taps
 * entries by their shown text and then checks the activity it launched, the pending values World
 * carries into the game, the saved preferences or the screen that opened. World, Settings,
 * MainActivity, AndroidGame and the sign-in client keep static state across tests, so reset puts
 * it back before each one. clearProperties drops the playgames.* system properties that some tests
 * set to steer sign-in. Small helpers resolve strings, build links and read the three pending play
 * values as one list.
 */
package com.zalvato.mahjong

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.preference.CheckBoxPreference
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.PreferenceActivity
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.LeaderboardsClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.zalvato.mahjong.framework.impl.AndroidGame
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The menu's jobs as a user runs them: MainActivity, taps on its composed menu, the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * A getter, so each use reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Formats a resource string with its arguments, so assertions compare against the exact text
     * the menu shows, e.g. s(R.string.menu_playing_as, name).
     */
    private fun s(id: Int, vararg args: Any) = app.getString(id, *args)
    /**
     * Only the path varies between tests, e.g. "/j/123456", on a fixed host.
     */
    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://mahjong.example$path"))
    /**
     * Choice, mode and code in that order, so one list compares all three, e.g. listOf(3, 2,
     * "123456") after joining by code.
     */
    private fun pending() = listOf(World.pendingPlayChoice, World.pendingMpMode, World.pendingMpCode)

    /** Whether the activity the menu started last is the game. */
    private fun startedGame(menu: Activity): Boolean =
        shadowOf(menu).nextStartedActivity?.component?.className == MahjongGame::class.java.name

    /**
     * Static fields outlive each test's activities; without this a level, pending code or
     * signed-in player from one test would reach the next.
     */
    @Before
    fun reset() {
        World.pendingPlayChoice = 0; World.pendingMpMode = 0; World.pendingMpCode = ""
        World.pendingSpectateType = ""; World.pendingSpectateTable = ""; World.multiplayer = false
        Settings.level = 0; Settings.maxLevel = 8; Settings.language = 0
        GamesSignInClient.player = null
        MainActivity.mPlayerId = ""; MainActivity.mDisplayName = ""
        MainActivity.mAchievementsClient = null; MainActivity.mLeaderboardsClient = null
        // A null ad here lets the ad tests tell whether starting a game loaded one.
        AndroidGame.interstitialAd = null
    }

    @After
    fun clearProperties() {
        // System properties are JVM-wide, so a forced sign-in error such as "cancelled" would
        // otherwise reach every later test.
        listOf("playgames.playerId", "playgames.displayName", "playgames.signInError").forEach { System.clearProperty(it) }
    }

    @Test
    fun startShowsEveryEntryAndRunsTheStartUpWork() {
        val menu = startMenu()
        val shown = texts(menu)
        // Every entry, the online and Play Games ones included, must be on screen on a plain
        // start, before any sign-in.
        listOf(R.string.menu_level_prev, R.string.menu_level_next, R.string.menu_new_game, R.string.menu_resume_game,
            R.string.menu_quick_match, R.string.menu_create_private, R.string.menu_join_game,
            R.string.menu_join_tournament, R.string.menu_settings, R.string.menu_about, R.string.menu_statistics,
            R.string.menu_achievements, R.string.menu_leaderboard, R.string.menu_sign_in).forEach {
            assertTrue(s(it), shown.contains(s(it)))
        }
        assertTrue(shown.contains(s(R.string.level_text) + " 0"))
        // First run: the default settings are written, the player is signed in anonymously and named
        assertEquals("6", prefs().getString("prefTiles", null))
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        // The expected name is read back from prefUsername, so the check holds for whatever name
        // start-up chose.
        assertTrue(shown.contains(s(R.string.menu_playing_as, prefs().getString("prefUsername", null)!!)))
    }

    @Test
    fun theLevelChosenIsPlayedAndKeptAfterARestart() {
        val menu = startMenu()
        click(menu, s(R.string.menu_level_next))
        click(menu, s(R.string.menu_level_next))
        assertTrue(texts(menu).contains(s(R.string.level_text) + " 3"))
        click(menu, s(R.string.menu_new_game))
        // Zeroed before the game starts, so reading 3 afterwards proves the game took the level
        // the menu stored, not a leftover static.
        Settings.level = 0
        val game = startNext(menu) as AndroidGame
        frames(game, 2)
        assertTrue(game.currentScreen is GameScreen)
        assertEquals(3, Settings.level)
        Settings.level = 0
        // A fresh menu with the static zeroed can only show 3 if the level was saved.
        assertTrue(texts(startMenu()).contains(s(R.string.level_text) + " 3"))
    }

    @Test
    fun theLevelStopsAtItsEnds() {
        val menu = startMenu()
        // Prev at level 0 leaves 0: the lower end holds.
        click(menu, s(R.string.menu_level_prev))
        assertTrue(texts(menu).contains(s(R.string.level_text) + " 0"))
        // Six taps from 0 end at 8 and go no further; with two taps reaching 3, the steps between
        // levels are not all one.
        repeat(6) { click(menu, s(R.string.menu_level_next)) }
        assertTrue(texts(menu).contains(s(R.string.level_text) + " 8"))
        click(menu, s(R.string.menu_level_prev))
        // One prev from 8 stores "6" under prefMinimumLevel, the key the chosen level is kept in.
        assertEquals("6", prefs().getString("prefMinimumLevel", null))
    }

    @Test
    fun eachPlayEntryStartsTheGameWithItsPendingValues() {
        System.setProperty("playgames.playerId", "000000000000000000001")   // on MpAdmin's allow-list
        val menu = startMenu()
        // Taps, then requires that the game was launched and that choice, mode and code equal the
        // expected values in order.
        fun check(vararg expected: Any, tap: () -> Unit) {
            tap()
            assertTrue(startedGame(menu))
            assertEquals(expected.toList(), pending())
        }
        // New game, resume and quick match differ only in the choice (1, 2, 3), with mode 0 and no
        // code.
        check(1, 0, "") { click(menu, s(R.string.menu_new_game)) }
        check(2, 0, "") { click(menu, s(R.string.menu_resume_game)) }
        check(3, 0, "") { click(menu, s(R.string.menu_quick_match)) }
        click(menu, s(R.string.menu_create_private))
        assertTrue(startedGame(menu))
        // A private game makes its own code, so only choice 3 and mode 1 are compared here and the
        // code is checked to be six digits.
        assertEquals(listOf(3, 1), pending().take(2))
        assertTrue(World.pendingMpCode, World.pendingMpCode.matches(Regex("[0-9]{6}")))
        // The typed code is passed on as pendingMpCode with mode 2; tournaments use mode 3 and
        // accept letters.
        enter(menu, s(R.string.menu_game_code), "123456")
        check(3, 2, "123456") { click(menu, s(R.string.menu_join_game)) }
        enter(menu, s(R.string.menu_tournament_code), "SPRING")
        check(3, 3, "SPRING") { click(menu, s(R.string.menu_join_tournament)) }
        // Spectating: a signed-in allowed player sees the live tables
        FirebaseDatabase.getInstance().reference.child("tables").child("lvl0").child("T9")
            .child("meta").child("hostUid").setValue("someone")
        // Sign-in with the id set at the top must come first; spectating then reports mode 4 with
        // no code.
        click(menu, s(R.string.menu_sign_in))
        check(3, 4, "") { click(menu, s(R.string.menu_spectate)) }
        assertEquals(listOf("lvl0", "T9"), listOf(World.pendingSpectateType, World.pendingSpectateTable))
        // Removed so this table does not stay in the database for later tests.
        FirebaseDatabase.getInstance().reference.child("tables").child("lvl0").child("T9").removeValue()
    }

    @Test
    fun aCodeThatNoGameHasEndsInItsMessageAndBackAtTheMenu() {
        online()
        val menu = startMenu()
        enter(menu, s(R.string.menu_game_code), "999999")
        click(menu, s(R.string.menu_join_game))
        val game = startNext(menu) as AndroidGame
        // 999999 has no table, so within three frames the game shows its message, finishes and
        // leaves multiplayer off.
        frames(game, 3)
        assertEquals("Game not found or full", ShadowToast.getTextOfLatestToast())
        assertTrue(game.isFinishing)
        assertFalse(World.multiplayer)
    }

    @Test
    fun anInviteLinkJoinsItsGameAtStartAndInTheRunningMenu() {
        val controller = menu(link("/j/123456"))
        assertTrue(startedGame(controller.get()))
        assertEquals(listOf(3, 2, "123456"), pending())
        controller.recreate(); idle()   // a menu created anew doesn't join again
        assertFalse(startedGame(controller.get()))
        // A new intent to the running menu also joins, with the new code replacing the old one.
        controller.newIntent(link("/j/654321")); idle()
        assertTrue(startedGame(controller.get()))
        assertEquals(listOf(3, 2, "654321"), pending())
    }

    @Test
    fun onlyALinkWithSixDigitsJoins() {
        val controller = menu()
        // Each path maps to the code it should yield, or null for no join: the /j prefix may be
        // upper case, non-digits inside the code are dropped, later segments are ignored and
        // exactly six digits are needed.
        mapOf("/J/12-34-56" to "123456", "/j/123456/more" to "123456", "/j/12345" to null, "/j/1234567" to null,
            "/x/123456" to null, "/123456" to null, "/j" to null).forEach { (path, code) ->
            World.pendingMpCode = ""
            controller.newIntent(link(path)); idle()
            // The path is the message, so a failure names its case.
            assertEquals(path, code != null, startedGame(controller.get()))
            assertEquals(path, code ?: "", World.pendingMpCode)
        }
        // Only ACTION_VIEW joins; a SEND intent with a valid link does nothing.
        controller.newIntent(Intent(Intent.ACTION_SEND, Uri.parse("https://mahjong.example/j/123456"))); idle()
        assertFalse(startedGame(controller.get()))
    }

    @Test
    fun settingsChangeWhatTheGamePlaysWith() {
        val menu = startMenu()
        click(menu, s(R.string.menu_settings))
        val screen = startNext(menu) as PreferenceActivity
        // findPreference is deprecated, hence the suppression; the cast assumes each key's
        // preference type.
        @Suppress("DEPRECATION") fun <T> pref(key: String) = screen.findPreference(key) as T
        pref<ListPreference>("prefTiles").value = "2"
        pref<CheckBoxPreference>("prefSound").isChecked = false
        pref<ListPreference>("prefMinimumLevel").value = "6"
        pref<ListPreference>("prefMaximumLevel").value = "13"
        pref<CheckBoxPreference>("prefSpecialHands").isChecked = true
        pref<CheckBoxPreference>("prefFlowers").isChecked = true
        pref<EditTextPreference>("prefUppername").text = "Ann"
        // Each setter has already persisted its value, so finishing needs no save step.
        screen.finish()
        click(menu, s(R.string.menu_new_game))
        // Static values are set to something else first, so the check below passes only if the
        // game reloads them from preferences.
        Settings.tiles = 0; Settings.soundEnabled = true; Settings.level = 0
        val game = startNext(menu) as AndroidGame
        frames(game, 2)
        assertTrue(game.currentScreen is GameScreen)
        // The game's level is 6, the value given to prefMinimumLevel.
        assertEquals(listOf(2, false, 6, 13, true, true, "Ann"), listOf(Settings.tiles, Settings.soundEnabled,
            Settings.level, Settings.maxLevel, Settings.specialHandsEnabled, Settings.flowersEnabled, Settings.uppername))
    }

    @Test
    fun aboutShowsItsText() {
        val menu = startMenu()
        click(menu, s(R.string.menu_about))
        val about = startNext(menu)
        assertTrue(texts(about).containsAll(listOf(s(R.string.about_text), s(R.string.about_version, "1.0"))))
        click(about, s(R.string.return_text))
        assertTrue(about.isFinishing)
    }

    @Test
    fun statisticsShowWhatTheGameSavedResetAndReturn() {
        val menu = startMenu()
        // Saved settings are loaded so that save below writes these values together with the rest.
        Settings(); Settings.load()
        World.xp = 1500; World.Bank[0] = 2500
        Settings.Achievements.fill(0f); Settings.Achievements[Settings.TOTAL_GAME_WINS] = 3f
        Settings.save()
        // Zeroed after saving, so the screen must show what was saved, not what is in memory.
        World.xp = 0; World.Bank[0] = 0; Settings.Achievements.fill(0f)
        click(menu, s(R.string.menu_statistics))
        val stats = startNext(menu)
        // 1500 xp ranks as initiate, and numbers are shown with grouping separators.
        assertTrue(texts(stats).toString(), texts(stats).containsAll(listOf(Settings.username,
            "★ " + s(R.string.ranking_1_initiate), "1,500", "2,500", s(R.string.total_game_wins), "3")))
        click(stats, s(R.string.reset_statistics_text))
        // Reset removes the wins row and drops the rank to starter but keeps the bank at 2,500,
        // and writes "0" for the achievement in the "game" preferences.
        assertFalse(texts(stats).contains(s(R.string.total_game_wins)))
        assertTrue(texts(stats).containsAll(listOf("★ " + s(R.string.ranking_0_starter), "2,500")))
        assertEquals("0", app.getSharedPreferences("game", 0).getString("achievement${Settings.TOTAL_GAME_WINS}", null))
        click(stats, s(R.string.return_text))
        assertTrue(stats.isFinishing)
    }

    @Test
    fun signInOpensAchievementsAndLeaderboard() {
        System.setProperty("playgames.displayName", "Tess")
        val controller = menu()
        val menu = controller.get()
        click(menu, s(R.string.menu_achievements))   // not signed in: sign-in instead
        assertNull(shadowOf(menu).nextStartedActivity)
        // The displayName property set above is the name sign-in shows, and both Play Games
        // clients are now set.
        assertTrue(texts(menu).contains(s(R.string.menu_signed_in_as, "Tess")))
        assertNotNull(MainActivity.mAchievementsClient); assertNotNull(MainActivity.mLeaderboardsClient)
        click(menu, s(R.string.menu_achievements))
        // Once signed in, the same tap opens the Play Games achievements screen.
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(menu).nextStartedActivity.action)
        click(menu, s(R.string.menu_leaderboard))
        assertEquals(s(R.string.leaderboard_overall_leaderboard),
            shadowOf(menu).nextStartedActivity.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID))
        // Signed out elsewhere: the menu notices on resume, and the leaderboard signs in again
        GamesSignInClient.player = null
        // Resuming checks sign-in again; with the player gone the leaderboards client is cleared.
        controller.pause().resume(); idle()
        assertNull(MainActivity.mLeaderboardsClient)
        click(menu, s(R.string.menu_leaderboard))
        // Tapping the leaderboard now signs in again instead of opening anything.
        assertNull(shadowOf(menu).nextStartedActivity)
        assertNotNull(MainActivity.mLeaderboardsClient)
    }

    @Test
    fun aFailedSignInShowsItsToast() {
        System.setProperty("playgames.signInError", "cancelled")
        val menu = startMenu()
        click(menu, s(R.string.menu_sign_in))
        assertEquals("Play Games sign-in failed: cancelled", ShadowToast.getTextOfLatestToast())
        // After the failure the menu still offers sign-in.
        assertTrue(texts(menu).contains(s(R.string.menu_sign_in)))
    }

    @Test
    fun withoutBillingOrThePaidAppAdsStayOn() {
        val menu = startMenu()
        // Without the paid package no note is shown, and starting a game loads an interstitial.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        click(menu, s(R.string.menu_new_game))
        startNext(menu)
        assertNotNull(AndroidGame.interstitialAd)
    }

    @Test
    fun thePaidAppRemovesAdsWithOneNote() {
        // Installing the paid app's package is what grants ad removal here.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = RemoveAdsEntitlement.PAID_PACKAGE })
        val menu = startMenu()
        assertEquals(s(R.string.remove_ads_paid_credit_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // After clearing dialogs, a second start shows none: the note appears only once.
        ShadowAlertDialog.reset()
        startMenu()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        click(menu, s(R.string.menu_new_game))
        startNext(menu)
        assertNull(AndroidGame.interstitialAd)
    }

    @Test
    fun theLanguageChosenReachesTheMenuAndTheGameOnEveryStart() {
        val controller = menu()
        prefs().edit().putString("prefLanguage", "4").commit()   // as the settings screen writes it
        // Resuming applies the stored language; "4" gives Spanish ("es").
        controller.pause().resume(); idle()
        assertEquals("es", controller.get().resources.configuration.locales[0].language)
        Settings.language = 0   // a new process
        val menu = startMenu()
        assertEquals("es", menu.resources.configuration.locales[0].language)
        click(menu, menu.getString(R.string.menu_new_game))
        // The game activity the menu opens runs in the same locale.
        assertEquals("es", startNext(menu).resources.configuration.locales[0].language)
    }
}
