/*
 * Draws the main menu from a MenuUiState and reports each choice through a callback, so the caller
 * decides what every button does. The only state held here is the text of the two code fields. The
 * private-game button makes its six-digit code here and passes it to onMpCreate. The join and
 * tournament buttons stay disabled until their field holds usable input. MenuRow groups buttons in
 * centred rows that wrap.
 */
package com.zalvato.mahjong.ui.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zalvato.mahjong.R
import com.zalvato.mahjong.ui.theme.CardBorder
import com.zalvato.mahjong.ui.theme.FeltGreenDeep
import com.zalvato.mahjong.ui.theme.MahjongGold
import com.zalvato.mahjong.ui.theme.TextOnFelt
import com.zalvato.mahjong.ui.theme.TextSubtle
import kotlin.random.Random

/** Length of a private game code; the invite link accepts exactly this many digits. */
private const val CODE_LENGTH = 6

/** The main menu: level choice, single-player and online play, and the other screens. */
@Composable
fun MenuScreen(
    state: MenuUiState,
    onLevelPrev: () -> Unit,
    onLevelNext: () -> Unit,
    onNewGame: () -> Unit,
    onResumeGame: () -> Unit,
    onMpPlay: () -> Unit,
    onMpCreate: (String) -> Unit,
    onMpJoin: (String) -> Unit,
    onMpTournament: (String) -> Unit,
    onSettings: () -> Unit,
    onAbout: () -> Unit,
    onHighScore: () -> Unit,
    onAchievements: () -> Unit,
    onLeaderboard: () -> Unit,
    onSignIn: () -> Unit,
    onMpSpectate: (String, String) -> Unit
) {
    // rememberSaveable keeps a half-typed code through a configuration change such as rotation.
    // MenuUiState does not hold these fields.
    var joinCode by rememberSaveable { mutableStateOf("") }
    var tournamentCode by rememberSaveable { mutableStateOf("") }

    // The order of the modifiers matters. The background fills the whole screen,
    // safeDrawingPadding keeps the scrolling area clear of the system bars, and the last padding
    // sits inside the scroll, so it moves with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(FeltGreenDeep)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 28.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.app_name),
            color = MahjongGold,
            style = MaterialTheme.typography.headlineMedium
        )
        // The Play Games name is shown when signed in, and the local multiplayer name otherwise.
        Text(
            text = if (state.signedIn) stringResource(R.string.menu_signed_in_as, state.displayName)
                   else stringResource(R.string.menu_playing_as, state.playerName),
            color = TextSubtle,
            style = MaterialTheme.typography.bodyMedium
        )

        // Level, shown as the game shows it
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Narrow padding, so the row fits a small screen without wrapping the buttons' words
            OutlinedButton(onClick = onLevelPrev, contentPadding = ButtonDefaults.TextButtonContentPadding) {
                Text(stringResource(R.string.menu_level_prev))
            }
            // The number shown is the raw level value, one of MenuViewModel.LEVELS such as 0, 3 or
            // 8, not its place in that list.
            Text(
                text = stringResource(R.string.level_text) + " " + state.level,
                color = TextOnFelt,
                style = MaterialTheme.typography.titleLarge
            )
            OutlinedButton(onClick = onLevelNext, contentPadding = ButtonDefaults.TextButtonContentPadding) {
                Text(stringResource(R.string.menu_level_next))
            }
        }

        // Single player
        MenuRow {
            Button(onClick = onNewGame) { Text(stringResource(R.string.menu_new_game)) }
            Button(onClick = onResumeGame) { Text(stringResource(R.string.menu_resume_game)) }
        }

        HorizontalDivider(color = CardBorder)
        Text(
            text = stringResource(R.string.menu_players_online, state.playersOnline),
            color = TextSubtle,
            style = MaterialTheme.typography.bodyMedium
        )
        // The create button below draws a number from 0 to 999999 and pads it with leading zeros.
        // For example, 4217 becomes "004217", so every code has exactly CODE_LENGTH digits.
        MenuRow {
            Button(onClick = onMpPlay) { Text(stringResource(R.string.menu_quick_match)) }
            // A random code of ASCII digits; the share link that follows carries it.
            Button(onClick = { onMpCreate(Random.nextInt(1_000_000).toString().padStart(CODE_LENGTH, '0')) }) {
                Text(stringResource(R.string.menu_create_private))
            }
        }
        MenuRow {
            // Non-digits are dropped before the cut to six characters. Pasting "12-34 56x7" gives
            // "1234567", which becomes "123456".
            OutlinedTextField(
                value = joinCode,
                onValueChange = { joinCode = it.filter(Char::isDigit).take(CODE_LENGTH) },
                label = { Text(stringResource(R.string.menu_game_code)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.width(200.dp)
            )
            // The field cannot hold more than six digits, so any shorter code leaves Join
            // disabled.
            Button(onClick = { onMpJoin(joinCode) }, enabled = joinCode.length == CODE_LENGTH) {
                Text(stringResource(R.string.menu_join_game))
            }
        }
        MenuRow {
            // Each change is trimmed, so spaces at either end disappear as they are typed. A field
            // of only spaces stays empty and keeps the button disabled, while spaces inside the
            // code are kept.
            OutlinedTextField(
                value = tournamentCode,
                onValueChange = { tournamentCode = it.trim() },
                label = { Text(stringResource(R.string.menu_tournament_code)) },
                singleLine = true,
                modifier = Modifier.width(200.dp)
            )
            Button(onClick = { onMpTournament(tournamentCode) }, enabled = tournamentCode.isNotEmpty()) {
                Text(stringResource(R.string.menu_join_tournament))
            }
        }

        HorizontalDivider(color = CardBorder)
        MenuRow {
            OutlinedButton(onClick = onHighScore) { Text(stringResource(R.string.menu_statistics)) }
            OutlinedButton(onClick = onAchievements) { Text(stringResource(R.string.menu_achievements)) }
            OutlinedButton(onClick = onLeaderboard) { Text(stringResource(R.string.menu_leaderboard)) }
            // When signed in, the sign-in button is left out and the FlowRow lays out the
            // remaining three.
            if (!state.signedIn) {
                OutlinedButton(onClick = onSignIn) { Text(stringResource(R.string.menu_sign_in)) }
            }
        }
        MenuRow {
            OutlinedButton(onClick = onSettings) { Text(stringResource(R.string.menu_settings)) }
            OutlinedButton(onClick = onAbout) { Text(stringResource(R.string.menu_about)) }
        }

        // Live tables, for players MpAdmin allows
        if (state.showTables) {
            HorizontalDivider(color = CardBorder)
            Text(
                text = stringResource(R.string.menu_live_tables),
                color = MahjongGold,
                style = MaterialTheme.typography.titleMedium
            )
            // The empty-list message stands alone, because forEach below draws nothing for an
            // empty list.
            if (state.tables.isEmpty()) {
                Text(stringResource(R.string.menu_no_tables), color = TextSubtle)
            }
            state.tables.forEach { t ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text all width the button does not need, which keeps
                    // Spectate at the right edge.
                    Text(
                        text = "${t.gameType}  ${t.tableId}  ${t.players}  (${t.status()})",
                        color = TextOnFelt,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.weight(1f)
                    )
                    OutlinedButton(onClick = { onMpSpectate(t.gameType, t.tableId) }) {
                        Text(stringResource(R.string.menu_spectate))
                    }
                }
            }
        }
    }
}

/** A centred row of controls that wraps onto more lines on a narrow screen. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MenuRow(content: @Composable () -> Unit) {
    // The centring applies to each wrapped line, and wrapped lines are 8 dp apart.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) { content() }
}
