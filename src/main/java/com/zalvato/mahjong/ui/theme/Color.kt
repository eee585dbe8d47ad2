package com.zalvato.mahjong.ui.theme

import androidx.compose.ui.graphics.Color

// Felt table greens for backgrounds and cards
val FeltGreenDeep = Color(0xFF0B3D2E)
val CardSurface = Color(0xFF12503B)
val CardBorder = Color(0xFF2F6E55)

// Gold of the rank badge, and the text drawn on it
val MahjongGold = Color(0xFFC9A84C)
val TextOnGold = Color(0xFF1C1A14)

// Text on the felt: the game's text colour, and a dimmer one for labels
val TextOnFelt = Color(0xFFF5F0E8)
val TextSubtle = Color(0xFFB5C2B9)
