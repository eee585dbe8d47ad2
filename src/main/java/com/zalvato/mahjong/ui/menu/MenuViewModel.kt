package com.zalvato.mahjong.ui.menu

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zalvato.mahjong.MpAdmin
import com.zalvato.mahjong.MpStats
import com.zalvato.mahjong.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** What the main menu shows. */
data class MenuUiState(
    val level: Int = 0,                 // Settings.level, the level a new game is played at
    val playerName: String = "",        // Settings.username, the multiplayer name
    val signedIn: Boolean = false,      // Play Games sign-in
    val displayName: String = "",       // Play Games name
    val playersOnline: Int = 0,         // children of /presence
    val showTables: Boolean = false,    // MpAdmin.isAllowed(): the live table list is shown
    val tables: List<MpAdmin.TableInfo> = emptyList()
)

class MenuViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        const val TAG = "MenuViewModel"
        // The levels that have a minimum hand value (none, 4, 16, 64, 128).
        val LEVELS = listOf(0, 1, 3, 6, 8)
    }

    private val _uiState = MutableStateFlow(MenuUiState(level = Settings.level, playerName = Settings.username))
    val uiState: StateFlow<MenuUiState> = _uiState.asStateFlow()

    private var presenceRef: DatabaseReference? = null
    private var presenceListener: ValueEventListener? = null
    private var watchingTables = false

    /** Steps to the previous (delta < 0) or next level up to Settings.maxLevel, and saves it. */
    fun navigateLevel(delta: Int) {
        val levels = LEVELS.filter { it <= Settings.maxLevel }
        val cur = Settings.level
        val next = (if (delta < 0) levels.lastOrNull { it < cur } else levels.firstOrNull { it > cur }) ?: return
        Settings.level = next
        // The key getSettings reads the level from, stored as a string like the other list values.
        getApplication<Application>().getSharedPreferences(Settings.defaultPrefFileName, 0)
            .edit().putString("prefMinimumLevel", next.toString()).apply()
        _uiState.update { it.copy(level = next) }
    }

    fun refreshSettings() {
        Settings.getSettings(getApplication())
        _uiState.update { it.copy(level = Settings.level, playerName = Settings.username) }
    }

    /** Watches the players online and, for allowed players, the live tables. Idempotent. */
    fun startStats() {
        if (presenceListener == null) {
            MpStats.enableDbDebugLog()
            val ref = FirebaseDatabase.getInstance().reference.child("presence")
            val listener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    _uiState.update { it.copy(playersOnline = snapshot.children.count()) }
                }
                override fun onCancelled(error: DatabaseError) {
                    Log.w(TAG, "presence watch cancelled: ${error.message}")
                }
            }
            ref.addValueEventListener(listener)
            presenceRef = ref
            presenceListener = listener
        }
        updateTableWatch()
    }

    fun stopStats() {
        presenceListener?.let { presenceRef?.removeEventListener(it) }
        presenceRef = null
        presenceListener = null
        updateTableWatch()
    }

    fun updateSignInState(signedIn: Boolean, displayName: String = "") {
        _uiState.update { it.copy(signedIn = signedIn, displayName = displayName) }
        // MpAdmin.isAllowed() depends on the signed-in player.
        updateTableWatch()
    }

    /** Runs MpAdmin's table watch while stats run and the player is allowed; stops it otherwise. */
    private fun updateTableWatch() {
        val allowed = MpAdmin.isAllowed()
        val want = presenceListener != null && allowed
        if (want && !watchingTables) {
            MpAdmin.watchTables { rows -> _uiState.update { it.copy(tables = rows) } }
        } else if (!want && watchingTables) {
            MpAdmin.stopWatching()
        }
        watchingTables = want
        _uiState.update { it.copy(showTables = allowed, tables = if (allowed) it.tables else emptyList()) }
    }

    override fun onCleared() {
        stopStats()
    }
}
