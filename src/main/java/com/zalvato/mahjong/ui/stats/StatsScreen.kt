/*
 * Renders a full-screen statistics view from one StatsData value: a profile card on the left and a
 * list of achievement counters on the right. The profile card turns the player's XP into a rank
 * index, which picks the rank name, colour and avatar, and into the progress toward the next
 * threshold. The achievement list pairs each count with its label by position and shows only
 * counts above zero. The screen keeps no state of its own; reset and return are passed back to the
 * caller through onReset and onDismiss.
 */
package com.zalvato.mahjong.ui.stats

import android.graphics.BitmapFactory
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalvato.mahjong.R
import com.zalvato.mahjong.ui.theme.CardBorder
import com.zalvato.mahjong.ui.theme.CardSurface
import com.zalvato.mahjong.ui.theme.FeltGreenDeep
import com.zalvato.mahjong.ui.theme.MahjongGold
import com.zalvato.mahjong.ui.theme.TextOnFelt
import com.zalvato.mahjong.ui.theme.TextOnGold
import com.zalvato.mahjong.ui.theme.TextSubtle

// XP thresholds for each rank level (rank 0 is the starting rank)
private val RANK_THRESHOLDS = listOf(0, 1000, 5000, 20000, 100000)
/**
 * Rank name resources, indexed by the same rank index as RANK_THRESHOLDS, so entry i names the
 * rank that starts at RANK_THRESHOLDS[i].
 */
private val RANK_NAME_RES = listOf(
    R.string.ranking_0_starter,
    R.string.ranking_1_initiate,
    R.string.ranking_2_apprentice,
    R.string.ranking_3_master,
    R.string.ranking_4_grand_master
)
/**
 * Badge background colour for each rank, in the same order as RANK_THRESHOLDS; the badge text
 * drawn on it is always black.
 */
private val RANK_COLORS = listOf(
    Color(0xFF9E9E9E),
    Color(0xFFCD7F32),
    Color(0xFF558B2F),
    Color(0xFF1565C0),
    Color(0xFFC9A84C)
)
/**
 * Avatar file names loaded from the app's assets folder, one per rank, in the same order as
 * RANK_THRESHOLDS.
 */
private val RANK_AVATAR_FILES = listOf(
    "starter.png",
    "initiate.png",
    "apprent.png",
    "mast.png",
    "gmaster.png"
)

/**
 * Labels for the achievement counters, matched by position: achievements[i] is shown under
 * ACHIEVEMENT_NAMES[i], so reordering or inserting entries here relabels every count after that
 * point.
 */
private val ACHIEVEMENT_NAMES = listOf(
    R.string.heavenly_hand,
    R.string.beautiful_hand,
    R.string.thirteen_orphans_hand,
    R.string.big_dragons_hand,
    R.string.little_dragons_hand,
    R.string.all_character_hand,
    R.string.all_bamboo_hand,
    R.string.all_stones_hand,
    R.string.all_character_pong_hand,
    R.string.all_bamboo_pong_hand,
    R.string.all_stones_pong_hand,
    R.string.self_drawn_hand,
    R.string.concealed_hand,
    R.string.round_wind_hand,
    R.string.player_wind_hand,
    R.string.chicken_level_hand,
    R.string.total_game_wins,
    R.string.total_round_wins,
    R.string.last_place,
    R.string.total_bank,
    R.string.big_four_winds_hand,
    R.string.nine_ports_hand,
    R.string.jade_game_hand,
    R.string.ruby_game_hand,
    R.string.pearl_game_hand,
    R.string.seven_twins_of_honour_hand,
    R.string.four_closed_kongs_hand,
    R.string.small_winds_hand,
    R.string.honours_only_hand,
    R.string.ending_only_hand,
    R.string.beijing_garden_hand,
    R.string.wind_snake_hand,
    R.string.dragon_snake_hand,
    R.string.seven_twin_winds_hand,
    R.string.knitted_fabric_hand,
    R.string.double_knitted_fabric_hand,
    R.string.all_pairs_hand,
    R.string.level_0_highscore,
    R.string.level_1_highscore,
    R.string.level_3_highscore,
    R.string.level_6_highscore
)

/**
 * Stateless entry point: everything it shows comes from data, and the two buttons only invoke the
 * callbacks, so any clearing of stored stats or navigation is done by the caller.
 */
@Composable
fun StatsScreen(
    data: StatsData,
    onReset: () -> Unit,
    onDismiss: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(FeltGreenDeep)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 28.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Receives 38% of the width left after the separator and spacing; the achievements
            // panel receives the other 62%.
            ProfilePanel(
                data = data,
                onReset = onReset,
                onDismiss = onDismiss,
                modifier = Modifier
                    .weight(0.38f)
                    .fillMaxHeight()
            )

            // Thin vertical separator between the two panels
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(MahjongGold.copy(alpha = 0.35f))
            )

            AchievementsPanel(
                achievements = data.achievements,
                modifier = Modifier
                    .weight(0.62f)
                    .fillMaxHeight()
            )
        }
    }
}

/**
 * Derives the rank from data.xp once per composition, then lays out the name, avatar and badge, XP
 * bar, bank and buttons, spread evenly over the card height by SpaceBetween.
 */
@Composable
private fun ProfilePanel(
    data: StatsData,
    onReset: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Picks the highest threshold the XP has reached, e.g. xp = 3000 passes 0 and 1000 but not
    // 5000, giving index 1. Negative XP matches no threshold, so indexOfLast returns -1 and the
    // clamp turns it into 0. The upper bound 4 is the last index of the five-entry rank lists.
    val rankIndex = RANK_THRESHOLDS.indexOfLast { data.xp >= it }.coerceIn(0, 4)
    // At the top rank there is no next threshold, so the branches below must avoid reading
    // rankIndex + 1.
    val isMaxRank = rankIndex == 4
    // Fraction of the way from the current threshold to the next. With xp = 3000: lo = 1000, hi =
    // 5000, giving (3000 - 1000) / 4000 = 0.5. The clamp keeps negative XP at 0 on the bar.
    val rankProgress = if (isMaxRank) 1f else {
        val lo = RANK_THRESHOLDS[rankIndex].toFloat()
        val hi = RANK_THRESHOLDS[rankIndex + 1].toFloat()
        ((data.xp - lo) / (hi - lo)).coerceIn(0f, 1f)
    }
    // Remaining XP to the next threshold plus that rank's name, e.g. xp = 3000 gives "2000 XP to "
    // followed by the rank-2 name. The string is built before the Card because stringResource has
    // to be called from composable code.
    val nextRankText = if (isMaxRank) "Maximum rank reached" else
        "${RANK_THRESHOLDS[rankIndex + 1] - data.xp} XP to ${stringResource(RANK_NAME_RES[rankIndex + 1])}"

    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = CardSurface),
        border = BorderStroke(1.dp, CardBorder)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Player name
            Text(
                text = data.playerName,
                color = TextOnFelt,
                style = MaterialTheme.typography.headlineMedium,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            // Rank section: avatar above badge
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Gets a new file name only when the rank changes, and RankAvatar decodes the
                // image again only in that case.
                RankAvatar(
                    assetFile = RANK_AVATAR_FILES[rankIndex],
                    modifier = Modifier.size(96.dp)
                )
                Surface(
                    shape = RoundedCornerShape(20.dp),
                    color = RANK_COLORS[rankIndex]
                ) {
                    // The star is a literal prefix placed in front of the localized rank name.
                    Text(
                        text = "★ ${stringResource(RANK_NAME_RES[rankIndex])}",
                        style = MaterialTheme.typography.titleMedium,
                        color = Color.Black,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)
                    )
                }
            }

            // XP progress
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "XP",
                        color = TextSubtle,
                        style = MaterialTheme.typography.labelLarge
                    )
                    // "%,d" groups digits using the default locale, e.g. 12345 becomes "12,345"
                    // under an English locale.
                    Text(
                        text = "%,d".format(data.xp),
                        color = MahjongGold,
                        style = MaterialTheme.typography.labelLarge.copy(
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                // Takes the progress as a lambda, so the bar reads rankProgress only when it
                // draws.
                LinearProgressIndicator(
                    progress = { rankProgress },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(6.dp),
                    color = MahjongGold,
                    trackColor = CardBorder
                )
                Text(
                    text = nextRankText,
                    color = TextSubtle,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // Bank balance
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.bank_text),
                    color = TextSubtle,
                    style = MaterialTheme.typography.labelLarge
                )
                // Uses the same locale-grouped integer format as the XP value.
                Text(
                    text = "%,d".format(data.bank),
                    color = TextOnFelt,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontWeight = FontWeight.Bold
                    )
                )
            }

            // Buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons have weight 1f, so they split the row width equally whatever their
                // label lengths.
                OutlinedButton(
                    onClick = onReset,
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = TextSubtle
                    ),
                    border = BorderStroke(1.dp, MahjongGold.copy(alpha = 0.55f))
                ) {
                    Text(
                        text = stringResource(R.string.reset_statistics_text),
                        style = MaterialTheme.typography.labelLarge,
                        textAlign = TextAlign.Center
                    )
                }
                // Filled gold button for leaving the screen, set apart visually from the outlined
                // reset action next to it.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MahjongGold,
                        contentColor = TextOnGold
                    )
                ) {
                    Text(
                        text = stringResource(R.string.return_text),
                        style = MaterialTheme.typography.labelLarge.copy(
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
    }
}

/**
 * Loads a PNG from the app assets and draws it scaled to fit inside the given modifier's bounds
 * without cropping.
 */
@Composable
private fun RankAvatar(assetFile: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed on assetFile, so decoding runs on the first composition and again only when the file
    // name changes, not on every recomposition.
    val bitmap = remember(assetFile) {
        // use closes the asset stream once decoding is done. open throws if the named file is not
        // in the assets folder.
        context.assets.open(assetFile).use { BitmapFactory.decodeStream(it).asImageBitmap() }
    }
    // Has no content description, so accessibility services treat the avatar as decoration.
    Image(
        bitmap = bitmap,
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Fit
    )
}

/**
 * Lists only the counters that have a positive value, with a placeholder message when there are
 * none.
 */
@Composable
private fun AchievementsPanel(
    achievements: List<Int>,
    modifier: Modifier = Modifier
) {
    // Walks the label indices and skips any index past the end of achievements, so a shorter list
    // hides the trailing labels and extra counts beyond the label list are never shown. Zero and
    // negative counts are dropped. Example: achievements = [0, 3] gives a single pair of the
    // second label and 3.
    val nonZeroItems = ACHIEVEMENT_NAMES.indices
        .filter { it < achievements.size && achievements[it] > 0 }
        .map { ACHIEVEMENT_NAMES[it] to achievements[it] }

    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = CardSurface),
        border = BorderStroke(1.dp, CardBorder)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.statistics_label),
                color = MahjongGold,
                style = MaterialTheme.typography.headlineSmall
            )
            Spacer(modifier = Modifier.height(8.dp))
            HorizontalDivider(color = CardBorder)
            Spacer(modifier = Modifier.height(8.dp))

            // Replaces the list with a centered prompt when every counter is zero or the list is
            // empty.
            if (nonZeroItems.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "No statistics yet.\nPlay a game to get started!",
                        color = TextSubtle,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center
                    )
                }
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    // The index counts position in the filtered list, not in ACHIEVEMENT_NAMES, so
                    // the stripes alternate across the visible rows even when hidden counters sit
                    // between them.
                    itemsIndexed(nonZeroItems) { index, (nameRes, count) ->
                        AchievementRow(
                            label = stringResource(nameRes),
                            count = count,
                            highlighted = index % 2 == 0
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one label and count row; highlighted rows get a faint gold tint, which gives the list its
 * alternating stripe.
 */
@Composable
private fun AchievementRow(label: String, count: Int, highlighted: Boolean) {
    // The background is applied before the padding, so the tint fills the padded area and the text
    // sits inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = if (highlighted) MahjongGold.copy(alpha = 0.05f) else Color.Transparent,
                shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 8.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f lets the label take all the width the count does not use, and a long label is
        // cut with an ellipsis so it never pushes the count off the row.
        Text(
            text = label,
            color = TextOnFelt,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
        // Formats the count with locale digit grouping, matching the XP and bank values on the
        // profile card.
        Text(
            text = "%,d".format(count),
            color = MahjongGold,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
        )
    }
}
