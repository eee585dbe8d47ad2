/*
 * Shows the About screen with Compose: the app name, the installed version name and an about text
 * on the deep felt-green background, with a button that closes the activity. The content is one
 * centred column that scrolls vertically and is kept clear of the system bars.
 */
package com.zalvato.mahjong

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalvato.mahjong.ui.theme.FeltGreenDeep
import com.zalvato.mahjong.ui.theme.MahjongGold
import com.zalvato.mahjong.ui.theme.MahjongTheme
import com.zalvato.mahjong.ui.theme.TextOnFelt
import com.zalvato.mahjong.ui.theme.TextSubtle

/** The About screen: the app name, its version and a short text. */
class DisplayHelp : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // versionName can be null, so an empty string is passed to the about_version format
        // instead.
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        // The version is read once before composition starts, so recompositions reuse the same
        // value.
        setContent {
            MahjongTheme {
                // The background comes before safeDrawingPadding, so the colour fills behind the
                // system bars while the text is inset. The scroll comes before the inner padding,
                // so the padding scrolls with the content.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(FeltGreenDeep)
                        .safeDrawingPadding()
                        .verticalScroll(rememberScrollState())
                        .padding(28.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(stringResource(R.string.app_name), color = MahjongGold,
                        style = MaterialTheme.typography.headlineMedium)
                    Text(stringResource(R.string.about_version, version), color = TextSubtle)
                    Text(stringResource(R.string.about_text), color = TextOnFelt, textAlign = TextAlign.Center)
                    // Finishing returns to whichever activity started this one.
                    Button(onClick = { finish() }) { Text(stringResource(R.string.return_text)) }
                }
            }
        }
    }
}
