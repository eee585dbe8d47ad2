/*
 * Runs the main menu: it loads settings and language, starts billing, Firebase anonymous sign-in,
 * Play Games and the consent check, then shows MenuScreen, whose callbacks either open other
 * screens or start MahjongGame. Each game launch first writes the network flag, a pending mode,
 * code and play choice into World fields and then starts the game, so those fields must be set
 * before startActivity. The companion object holds Play Games clients and player details that
 * other code can read, filled by onConnected and cleared by onDisconnected. Every onResume checks
 * sign-in again, refreshes purchases and settings, and recreates the menu if the language changed.
 * Share links of the form .../j/<code> are turned into a private-game join.
 */
package com.zalvato.mahjong

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.auth.FirebaseAuth
import com.zalvato.mahjong.ui.menu.MenuScreen
import com.zalvato.mahjong.ui.menu.MenuViewModel
import com.zalvato.mahjong.ui.theme.MahjongTheme
import java.util.Locale

class MainActivity : ComponentActivity() {

    private lateinit var mAuth: FirebaseAuth
    private val viewModel: MenuViewModel by viewModels()
    
    companion object {
        const val TAG = "MahjongMainActivity"
        const val RC_GMS_UI = 9004
        // The two clients are non-null only after onConnected has run; openAchievements and
        // openLeaderboards treat null as not signed in and start interactive sign-in instead of
        // opening anything.
        @JvmField var mAchievementsClient: AchievementsClient? = null
        @JvmField var mLeaderboardsClient: LeaderboardsClient? = null
        // Both stay empty until the current player is fetched, and onDisconnected leaves them as
        // they were.
        @JvmField var mDisplayName: String = ""
        @JvmField var mPlayerId: String = ""
        // Set true in onCreate right after the SDK starts, before any authentication result, and
        // later follows the outcome of each sign-in check.
        @JvmField var googleLogin = false
        @JvmField var demoMode = false
        @JvmField var mTurnData: MahjongTurn? = null
        @JvmField var appContext: Context? = null
    }

    // The language the menu was composed in
    private var menuLanguage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Store application context for later use
        appContext = applicationContext

        enableEdgeToEdge()

        actionBar?.hide()
        hideSystemUI()

        // On a first run the default settings are written before getSettings reads them.
        if (Settings.appGetFirstTimeRun() == 0) {
            Settings.setInitialSettings(this)
        }
        Settings.getSettings(this)
        // The locale has to be applied before setContent so the menu is composed in it;
        // menuLanguage keeps the value that onResume compares against.
        applyLanguageSetting()
        menuLanguage = Settings.language

        // maybeCreditPaidPackage is called here and again after refreshPurchases in onResume, so a
        // purchase that finishes later is still noted.
        BillingManager.get(this).start(this)
        maybeCreditPaidPackage()

        // Firebase anonymous auth
        mAuth = FirebaseAuth.getInstance()
        mAuth.signInAnonymously().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.d(TAG, "signInAnonymously: success")
            } else {
                Log.w(TAG, "signInAnonymously: failure", task.exception)
            }
        }

        // Initialise Play Games SDK
        PlayGamesSdk.initialize(this)
        googleLogin = true

        // UMP consent
        initConsent()

        // Menu callbacks pass fixed numbers: launchPlay gets 1, 2 or 3 and launchMp gets 1, 2 or 3
        // with the entered code; a join link also uses launchMp mode 2.
        setContent {
            MahjongTheme {
                val state by viewModel.uiState.collectAsStateWithLifecycle()
                MenuScreen(
                    state         = state,
                    onLevelPrev   = { viewModel.navigateLevel(-1) },
                    onLevelNext   = { viewModel.navigateLevel(1) },
                    onNewGame     = { launchPlay(1) },
                    onResumeGame  = { launchPlay(2) },
                    onMpPlay      = { launchPlay(3) },
                    onMpCreate    = { code -> launchMp(1, code) },
                    onMpJoin      = { code -> launchMp(2, code) },
                    onMpTournament = { code -> launchMp(3, code) },
                    onSettings    = { startActivity(Intent(this, UserSettingActivity::class.java)) },
                    onAbout       = { startActivity(Intent(this, DisplayHelp::class.java)) },
                    onHighScore   = { startActivity(Intent(this, MahjongHighScore::class.java)) },
                    onAchievements = { openAchievements() },
                    onLeaderboard  = { openLeaderboards() },
                    onSignIn      = { startSignInIntent() },
                    onMpSpectate  = { gt, tid -> launchSpectate(gt, tid) }
                )
            }
        }

        // Handle a tap on a match-invite share link (.../j/<code>)
        // when the app is started by it; a recreated menu has handled it already.
        if (savedInstanceState == null) handleInviteDeepLink(intent)
    }

    /** A share link re-delivered to an already-running activity. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes getIntent return this link rather than the one that
        // first started the activity.
        setIntent(intent)
        handleInviteDeepLink(intent)
    }

    /**
     * Invite deep-link handling. Resolves the 6-digit code from a
     * ".../j/&lt;code&gt;" link and joins that private game. No-op when the
     * intent isn't a join link.
     */
    private fun handleInviteDeepLink(intent: Intent?) {
        // Example: a VIEW link with path /j/12-34-56 gives segments ["j", "12-34-56"], the digit
        // filter leaves "123456", which has six digits and joins; /j/1234 is logged and ignored.
        if (intent?.action != Intent.ACTION_VIEW) return
        val path = intent.data?.pathSegments ?: return
        if (path.size < 2 || !path[0].equals("j", ignoreCase = true)) return
        // Keep only the digits of the code segment.
        val code = path[1].filter { it.isDigit() }
        if (code.length == 6) {
            Log.d(TAG, "Invite deep-link: joining private game $code")
            launchMp(2, code)
        } else {
            Log.w(TAG, "Invite deep-link: ignoring bad code '${path[1]}'")
        }
    }

    override fun onResume() {
        super.onResume()
        hideSystemUI()
        // Each return to the menu checks Play Games authentication again, so sign-in state done on
        // another screen shows up here.
        signInSilently()
        BillingManager.get(this).refreshPurchases()
        maybeCreditPaidPackage()
        // Re-read settings in case they changed on another screen.
        viewModel.refreshSettings()
        // A language chosen on the settings screen applies at once: the menu is created anew in it.
        if (Settings.language != menuLanguage) recreate()
        // Stats run while the menu is visible; they are stopped in onPause.
        viewModel.startStats()
        // Once the MP name is ensured, re-read settings on the UI thread.
        MpStats.ensureNameAndOnline(this) {
            // The callback is run on the UI thread before the view model is touched, since it may
            // be called from another thread.
            runOnUiThread { viewModel.refreshSettings() }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startStats in onResume, so stats only run while the menu is in the
        // foreground.
        viewModel.stopStats()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) hideSystemUI()
    }

    // ── Sign-in ───────────────────────────────────────────────────────────────

    private fun hideSystemUI() {
        // Swiping shows the bars only for a while; hiding is applied again on resume and whenever
        // the window gets focus back.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    private fun signInSilently() {
        // This check shows no UI; a failed task and a not-authenticated result both lead to
        // onDisconnected.
        PlayGames.getGamesSignInClient(this).isAuthenticated()
            .addOnCompleteListener { task ->
                if (task.isSuccessful && task.result.isAuthenticated) {
                    onConnected()
                } else {
                    Log.w(TAG, "Not authenticated with Play Games")
                    onDisconnected()
                }
            }
    }

    internal fun startSignInIntent() {
        PlayGames.getGamesSignInClient(this).signIn()
            .addOnCompleteListener { task ->
                if (task.isSuccessful && task.result.isAuthenticated) {
                    onConnected()
                } else {
                    Log.w(
                        TAG,
                        "Interactive sign-in failed: success=${task.isSuccessful} " +
                            "authed=${(if (task.isSuccessful) task.result else null)?.isAuthenticated}",
                        task.exception,
                    )
                    // The toast adds the exception message when there is one, e.g. "Play Games
                    // sign-in failed: <message>", otherwise just the plain text.
                    Toast.makeText(
                        this,
                        "Play Games sign-in failed${
                            task.exception?.let { ": ${it.message}" } ?: ""
                        }",
                        Toast.LENGTH_LONG,
                    ).show()
                    onDisconnected()
                }
            }
    }

    private fun onConnected() {
        mAchievementsClient = PlayGames.getAchievementsClient(this)
        mLeaderboardsClient = PlayGames.getLeaderboardsClient(this)
        // The player is fetched asynchronously, so the name, ID and sign-in state in the menu
        // update only once it arrives; null name or ID become empty strings.
        PlayGames.getPlayersClient(this).currentPlayer
            .addOnSuccessListener { player ->
                mDisplayName = player.displayName ?: ""
                mPlayerId = player.playerId ?: ""
                googleLogin = true
                viewModel.updateSignInState(true, mDisplayName)
                // Restore the stats counters on a fresh install.
                CloudStats.restoreIfFresh()
                MpAdmin.refresh()
            }
    }

    private fun onDisconnected() {
        mAchievementsClient = null
        mLeaderboardsClient = null
        googleLogin = false
        viewModel.updateSignInState(false)
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    internal fun launchPlay(choice: Int) {
        // Refresh the network-availability flag before starting the game.
        World.networkAvailable = Settings.isNetworkAvailable(this)
        // A menu-launched match is never a tournament match; clear any
        // leftover flag.
        World.tournamentMode = false
        // Mode and code are cleared so values left by an earlier launchMp or spectate launch do
        // not carry into a single-player start.
        World.pendingMpMode = 0
        World.pendingMpCode = ""
        World.pendingPlayChoice = choice
        startActivity(gameIntent())
    }

    internal fun launchMp(mode: Int, code: String) {
        World.networkAvailable = Settings.isNetworkAvailable(this)
        World.tournamentMode = false
        World.pendingMpMode = mode
        World.pendingMpCode = code
        // Every multiplayer launch uses play choice 3, the same value launchPlay gets from
        // onMpPlay; the mode tells create, join and tournament apart.
        World.pendingPlayChoice = 3
        startActivity(gameIntent())
    }

    /** Spectator entry for a table; no table code needed. */
    internal fun launchSpectate(gameType: String, tableId: String) {
        World.networkAvailable = Settings.isNetworkAvailable(this)
        World.tournamentMode = false
        // Mode 4 comes with an empty code; the table is chosen by the game type and table ID
        // instead.
        World.pendingMpMode = 4
        World.pendingMpCode = ""
        World.pendingSpectateType = gameType
        World.pendingSpectateTable = tableId
        World.pendingPlayChoice = 3
        startActivity(gameIntent())
    }

    private fun gameIntent(): Intent =
        Intent(this, MahjongGame::class.java).apply {
            // With CLEAR_TOP, if MahjongGame is already in the task, the activities above it are
            // finished rather than stacking a second game screen.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

    private fun launchGmsIntent(intent: Intent, what: String) {
        try {
            // Any exception while starting the Play Games screen is caught, logged and shown as a
            // short "unavailable" toast under the given label.
            @Suppress("DEPRECATION")
            startActivityForResult(intent, RC_GMS_UI)
        } catch (e: Exception) {
            Log.e(TAG, "$what launch failed", e)
            Toast.makeText(this, "$what unavailable", Toast.LENGTH_SHORT).show()
        }
    }

    internal fun openAchievements() {
        val client = mAchievementsClient
        // Without a client the tap only starts sign-in; after a successful sign-in the user has to
        // tap again to open the screen.
        if (client == null) { startSignInIntent(); return }

        client.achievementsIntent
            .addOnSuccessListener { launchGmsIntent(it, "Achievements") }
            .addOnFailureListener {
                Log.e(TAG, "achievementsIntent failed", it)
                Toast.makeText(this, "Achievements unavailable", Toast.LENGTH_SHORT).show()
            }
    }

    internal fun openLeaderboards() {
        val client = mLeaderboardsClient
        if (client == null) { startSignInIntent(); return }

        // The leaderboard ID comes from a string resource, so the overall leaderboard is the only
        // one this menu opens.
        client.getLeaderboardIntent(getString(R.string.leaderboard_overall_leaderboard))
            .addOnSuccessListener { launchGmsIntent(it, "Leaderboard") }
            .addOnFailureListener {
                Log.e(TAG, "getLeaderboardIntent failed", it)
                Toast.makeText(this, "Leaderboard unavailable", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Show the "Remove ads" paid-credit note once the entitlement is owned
     * and the note hasn't been shown yet.
     */
    private fun maybeCreditPaidPackage() {
        val creditedNow = RemoveAdsEntitlement.creditFromPaidPackageIfPresent(this, false)
        // The note is considered when an entitlement was credited just now or when an earlier
        // credit still has an unshown note.
        val needsNote = creditedNow || RemoveAdsEntitlement.shouldShowPaidCreditNote(this)
        if (!needsNote) return
        // Example: credited now but the note was shown before, so the third check returns and no
        // dialog appears; only an owned entitlement with an unshown note gets the dialog.
        if (!RemoveAdsEntitlement.ownsRemoveAds(this)) return
        if (!RemoveAdsEntitlement.shouldShowPaidCreditNote(this)) return

        AlertDialog.Builder(this)
            .setTitle(R.string.remove_ads_paid_credit_title)
            .setMessage(R.string.remove_ads_paid_credit_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        // Marked shown right after the dialog is displayed, so it appears only once even though
        // this runs on every resume.
        RemoveAdsEntitlement.markPaidCreditNoteShown(this)
    }

    /** Set the app locale from Settings.language:
     *  1=English, 2=Traditional Chinese, 3=Simplified Chinese, 4=Spanish. */
    private fun applyLanguageSetting() {
        // Values 1 to 4 pick a locale; 0 or any other value returns early and leaves the system
        // locale in place.
        val locale = when (Settings.language) {
            1 -> Locale.ENGLISH
            2 -> Locale.TRADITIONAL_CHINESE
            3 -> Locale.SIMPLIFIED_CHINESE
            4 -> Locale("es", "ES")
            else -> return // keep the system locale
        }
        val cfg = resources.configuration
        cfg.setLocale(locale)
        // Only this activity's resources get the new configuration, which is why it runs again in
        // onCreate after every recreate.
        resources.updateConfiguration(cfg, resources.displayMetrics)
    }

    // ── UMP ───────────────────────────────────────────────────────────────────

    private fun initConsent() {
        // Consent is requested with the user marked as not under the age of consent.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        // On success the consent form is loaded and shown only if it is required; update and form
        // errors are only logged, and the menu keeps working either way.
        UserMessagingPlatform.getConsentInformation(this).requestConsentInfoUpdate(
            this,
            params,
            {
                // Consent info updated — load and show form if required
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { formError ->
                    if (formError != null) {
                        Log.w(TAG, "Consent form error: ${formError.errorCode} ${formError.message}")
                    }
                }
            },
            { consentError ->
                Log.w(TAG, "Consent info update failed: ${consentError.errorCode} ${consentError.message}")
            }
        )
    }
}
