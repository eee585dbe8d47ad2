/*
 * Builds the app's Material 3 theme from the felt, gold and text colours, so components that read
 * MaterialTheme.colorScheme use them. darkColorScheme fills the roles left unset here with its own
 * dark defaults.
 */
package com.zalvato.mahjong.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

// Dark scheme on the felt: gold for buttons, light text on green cards.
private val MahjongColors = darkColorScheme(
    primary = MahjongGold,
    onPrimary = TextOnGold,
    secondary = MahjongGold,
    onSecondary = TextOnGold,
    background = FeltGreenDeep,
    onBackground = TextOnFelt,
    surface = CardSurface,
    onSurface = TextOnFelt,
    onSurfaceVariant = TextSubtle,
    outline = CardBorder
)

@Composable
fun MahjongTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = MahjongColors, content = content)
}
