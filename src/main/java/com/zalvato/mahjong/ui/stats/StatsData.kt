package com.zalvato.mahjong.ui.stats

/**
 * What StatsScreen shows. achievements[i] is the count of Settings.Achievements[i], in the same
 * order as StatsScreen's name list.
 */
data class StatsData(
    val playerName: String,
    val xp: Int,
    val bank: Int,
    val achievements: List<Int>
)
