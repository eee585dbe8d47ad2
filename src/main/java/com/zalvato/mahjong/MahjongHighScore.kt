package com.zalvato.mahjong

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.zalvato.mahjong.ui.stats.StatsData
import com.zalvato.mahjong.ui.stats.StatsScreen
import com.zalvato.mahjong.ui.theme.MahjongTheme

/**
 * The statistics screen: the player's name, XP, bank and achievement counters, read from the
 * preferences Settings.save writes. Reset clears the XP and the counters; the saved game and its
 * bank are kept.
 */
class MahjongHighScore : ComponentActivity() {

    private var data by mutableStateOf(StatsData("", 0, 0, emptyList()))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Settings.getSettings(this)
        data = loadStats()
        setContent {
            MahjongTheme {
                StatsScreen(data = data, onReset = ::resetStats, onDismiss = ::finish)
            }
        }
    }

    /** Reads the values as Settings.load does, with the in-memory ones as defaults. */
    private fun loadStats(): StatsData {
        val game = getSharedPreferences("game", 0)
        val xp = game.getString("xp", null)?.toIntOrNull() ?: World.xp
        val achievements = (0 until ACHIEVEMENT_COUNT).map {
            game.getString("achievement$it", null)?.toIntOrNull() ?: Settings.Achievements[it].toInt()
        }
        // The bank of the saved game at the current level
        val bank = getSharedPreferences("game" + Settings.level, 0)
            .getString("bank0", null)?.toIntOrNull() ?: World.Bank[0]
        return StatsData(Settings.username, xp, bank, achievements)
    }

    private fun resetStats() {
        World.xp = 0
        val editor = getSharedPreferences("game", 0).edit().putString("xp", "0")
        for (i in 0 until ACHIEVEMENT_COUNT) {
            Settings.Achievements[i] = 0f
            editor.putString("achievement$i", "0")
        }
        editor.commit()
        // So the cloud copy holds the reset counters too.
        CloudStats.backup()
        data = loadStats()
    }

    private companion object {
        // Settings.load and save keep achievement0 to achievement40.
        const val ACHIEVEMENT_COUNT = 41
    }
}
