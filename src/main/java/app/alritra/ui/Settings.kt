/*
 * Builds two Compose screens, settings and the support choice, plus a card used by the second. The
 * settings screen reads the app-wide locale from AppCompatDelegate on each composition, marks the
 * matching language and writes a new locale list when a row is tapped. Reopening the support
 * choice is left to the caller's changeSupport callback. The support screen keeps a local
 * three-state choice seeded from the stored consent, lets two option cards set it, and on confirm
 * saves the flag through app.prefs in a coroutine before calling onDone.
 */
package app.alritra.ui

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat
import app.alritra.R
import app.alritra.TipsApp
import app.alritra.data.Consent
import kotlinx.coroutines.launch

/** Selectable app languages: language tag to native name. */
val LANGUAGES = listOf(
    "en" to "English", "es" to "Español", "fr" to "Français", "de" to "Deutsch",
    "tr" to "Türkçe", "he" to "עברית", "ar" to "العربية",
)

const val PRIVACY_URL = "https://tips.example/privacy/"

/** Settings: language picker, re-open the support choice, privacy policy, disclaimer and version. */
@Composable
fun SettingsScreen(app: TipsApp, changeSupport: () -> Unit) {
    val ctx = LocalContext.current
    // Only the language part of the first app locale is compared. When no per-app locale is set,
    // this can be null, and then no row matches and every radio stays unselected.
    val currentTag = AppCompatDelegate.getApplicationLocales().get(0)?.language

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    ) {
        Text(stringResource(R.string.settings), style = MaterialTheme.typography.headlineSmall)

        // Language
        Text(
            stringResource(R.string.language),
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(top = 16.dp),
        )
        // Each pair becomes one row. A row counts as selected when its tag equals the current
        // language, so "de" selects the Deutsch row.
        LANGUAGES.forEach { (tag, name) ->
            // Android may report Hebrew with the legacy code "iw".
            val selected = currentTag == tag || (currentTag == "iw" && tag == "he")
            Row(
                Modifier
                    .fillMaxWidth()
                    .selectable(selected) {
                        // AppCompat stores and applies this locale list. The screen reads it back
                        // through getApplicationLocales on its next composition, which is how the
                        // radio moves.
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
                    }
                    .padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The radio has no click handler of its own because the row's selectable takes the
                // tap, so the whole row is a single click target.
                RadioButton(selected = selected, onClick = null)
                Spacer(Modifier.width(8.dp))
                Text(name)
            }
        }

        // Divides the language list from the support and privacy entries below it.
        HorizontalDivider(Modifier.padding(vertical = 12.dp))

        // Support choice.
        Text(
            stringResource(R.string.support_change),
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = changeSupport)
                .padding(vertical = 12.dp),
        )

        // Privacy policy, opened in the browser.
        Text(
            stringResource(R.string.privacy),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL))) } }
                .padding(vertical = 12.dp),
        )

        HorizontalDivider(Modifier.padding(vertical = 12.dp))
        Text(
            stringResource(R.string.disclaimer),
            style = MaterialTheme.typography.labelSmall,
        )
        // The version name is looked up from the installed package info with flags 0 each time
        // this composes.
        Text(
            "v${app.packageManager.getPackageInfo(app.packageName, 0).versionName}",
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * Support choice screen: ad-supported or data sharing.
 * Stores the result, then calls onDone.
 */
@Composable
fun SupportChoiceScreen(app: TipsApp, initial: Consent?, onDone: () -> Unit) {
    // The flow shows `initial` until its first emission. The remembered choice below is seeded
    // from that value only once, so later emissions do not overwrite what the user has picked. A
    // decided consent with sharing true preselects the sharing card. An undecided or null one
    // leaves the button disabled.
    val current by app.prefs.consent.collectAsState(initial = initial)
    // null = nothing chosen yet; continue stays inactive until a choice is made.
    val choice = remember { mutableStateOf<Boolean?>(current?.takeIf { it.decided }?.sharing) }
    // This scope is tied to the screen's composition, so a save still running when the screen
    // leaves composition is cancelled with it.
    val scope = rememberCoroutineScope()

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                stringResource(R.string.support_title),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
            Text(stringResource(R.string.support_body))

            // False stands for the ads option and true for sharing. With the equality checks, a
            // null choice selects neither card.
            OptionCard(
                selected = choice.value == false,
                title = stringResource(R.string.support_ads),
                desc = stringResource(R.string.support_ads_desc),
                onClick = { choice.value = false },
            )
            OptionCard(
                selected = choice.value == true,
                title = stringResource(R.string.support_share),
                desc = stringResource(R.string.support_share_desc),
                onClick = { choice.value = true },
            )

            // The button is enabled only when a choice exists, so inside the handler `choice.value
            // == true` maps true to true and false to false.
            Button(
                onClick = {
                    scope.launch {
                        // Store the chosen sharing flag.
                        app.prefs.setConsent(choice.value == true)
                        // Runs after setConsent returns, so the choice is already stored when the
                        // caller moves on.
                        onDone()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = choice.value != null,
            ) { Text(stringResource(R.string.continue_btn)) }

            Text(stringResource(R.string.disclaimer), style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * Draws one selectable option as an outlined card with a radio, a title and a smaller description
 * below it. The border and radio follow `selected`, and a tap anywhere on the card calls onClick.
 */
@Composable
private fun OptionCard(selected: Boolean, title: String, desc: String, onClick: () -> Unit) {
    // A selected card gets a 2 dp border in `pink`, otherwise the default outlined border.
    OutlinedCard(
        Modifier
            .fillMaxWidth()
            .selectable(selected, onClick = onClick),
        border = if (selected) BorderStroke(2.dp, pink) else CardDefaults.outlinedCardBorder(),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.Top) {
            // As in the language rows, the card's selectable handles the tap, so the radio only
            // shows the state.
            RadioButton(selected = selected, onClick = null)
            Column(Modifier.padding(start = 8.dp)) {
                Text(title, fontWeight = FontWeight.SemiBold)
                Text(desc, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
