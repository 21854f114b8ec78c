/*
 * Renders the detail page for one item, looked up by id in the repository's content, as a single
 * scrolling column. It collects three flows: the content, and the saved and found id sets kept in
 * prefs. The bookmark and found buttons launch prefs toggles on a remembered coroutine scope and
 * keep no local copy of that state, so their icons and labels change only when the collected sets
 * emit again. The openUrl helper handles every external link, and Section draws the reward,
 * location and how-to text cards in a single style.
 */
package app.alritra.ui

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.alritra.R
import app.alritra.TipsApp
import kotlinx.coroutines.launch

/**
 * If no item matches id, the early return exits before any UI is emitted, so the screen stays
 * blank. This also covers the moment before content holds the item. showOnMap receives the item
 * id, and back is called as it stands when the arrow is tapped.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ItemScreen(app: TipsApp, id: String, back: () -> Unit, showOnMap: (String)->Unit) {
    // The saved and found sets start as emptySet, so on the first frames every item reads as
    // unsaved and unfound until prefs emit.
    val c by app.repo.content.collectAsState(); val saved by app.prefs.saved.collectAsState(emptySet()); val found by app.prefs.found.collectAsState(emptySet())
    val it = c.items.find { it.id == id } ?: return
    // If the item's game id matches no game, the name is an empty string, and the video search
    // below gets that empty game.
    val game = c.games.find { g -> g.id == it.game }?.name.orEmpty()
    val ctx = LocalContext.current; val s = rememberCoroutineScope()
    val clip = LocalClipboardManager.current
    // Opens a link in a custom tab, falling back to any app that handles the URL
    fun openUrl(u: String) = runCatching { CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(ctx, Uri.parse(u)) }.onFailure { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(u))) }
    // Nothing resets copied, so after one tap the button keeps its copied label for as long as
    // this composition lives, even if the code is copied again.
    var copied by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) { IconButton(back) { Icon(Icons.Filled.ArrowBack, null) }
            Spacer(Modifier.weight(1f))
            // sv is recomputed from the saved set on each recomposition, so the label follows
            // prefs and not the tap itself.
            val sv = it.id in saved
            TextButton({ s.launch { app.prefs.toggleSaved(it.id) } }) { Icon(if (sv) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder, null); Spacer(Modifier.width(6.dp)); Text(stringResource(if (sv) R.string.saved else R.string.save)) }
        }
        // The first video is shown on top
        it.videos.firstOrNull()?.let { VideoCard(it, Modifier.padding(bottom = 12.dp)) }
        Text(it.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        FlowRow(Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The chapter chip appears only for a non-null chapter and is shown through a string
            // template, so any chapter type prints. Every chip has an empty onClick, so the chips
            // are labels only.
            AssistChip({}, label = { Text(it.type) }, leadingIcon = { Text(it.emoji) }); AssistChip({}, label = { Text(it.region) }); it.chapter?.let { c -> AssistChip({}, label = { Text("$c") }) }
            it.tags.forEach { t -> AssistChip({}, label = { Text(t) }) }
        }
        val fd = it.id in found
        // A found item gets buttonColors(Teal, Night), which sets the container and content
        // colours. An unfound item gets the theme defaults.
        Button(onClick = { s.launch { app.prefs.toggleFound(it.id) } }, modifier = Modifier.fillMaxWidth(), colors = if (fd) ButtonDefaults.buttonColors(Teal, Night) else ButtonDefaults.buttonColors()) {
            Icon(if (fd) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked, null); Spacer(Modifier.width(8.dp)); Text(stringResource(if (fd) R.string.found_done else R.string.found), fontWeight = FontWeight.Bold)
        }
        // This card exists only when the item has a code. Copy writes the code to the clipboard as
        // an AnnotatedString and flips copied.
        it.code?.let { code -> Card(Modifier.fillMaxWidth().padding(top = 12.dp)) { Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) { Text(stringResource(R.string.code).uppercase(), style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, color = Teal); Text(code, style = MaterialTheme.typography.displaySmall, fontWeight = FontWeight.Black, color = Sun, letterSpacing = 4.sp) }
            OutlinedButton({ clip.setText(AnnotatedString(code)); copied = true }) { Text(stringResource(if (copied) R.string.copied else R.string.copy)) } } } }
        // The warning text is the missable label, a space, then the item's own text. For example,
        // m = "before chapter 3" prints as that label followed by " before chapter 3".
        it.missable?.let { m -> Card(Modifier.fillMaxWidth().padding(top = 12.dp), colors = CardDefaults.cardColors(Color(0xFF4A1A24))) { Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) { Icon(Icons.Filled.Warning, null, tint = Color(0xFFFF8A8A)); Spacer(Modifier.width(10.dp)); Text(stringResource(R.string.missable) + " " + m, color = Color(0xFFFFD0D0), fontWeight = FontWeight.SemiBold) } } }
        it.reward?.let { r -> Section(stringResource(R.string.reward), r) }
        Section(stringResource(R.string.location), it.location)
        // The map link appears only when the item has map data, but it passes only the id and
        // leaves the lookup to the caller.
        if (it.map != null) TextButton({ showOnMap(it.id) }) { Text(stringResource(R.string.show_on_map)) }
        Section(stringResource(R.string.how_to_get), it.how)
        Spacer(Modifier.height(16.dp))
        // The first video is already shown at the top, so drop(1) lists only the rest. With three
        // videos, the header appears followed by two cards. With one video or none, the whole
        // block is skipped.
        if (it.videos.size > 1) { Text(stringResource(R.string.videos).uppercase(), style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, color = Teal); it.videos.drop(1).forEach { v -> VideoCard(v, Modifier.padding(vertical = 6.dp)) } }
        // The watch button is shown only when there is a first video, and it opens that video's
        // watch URL.
        it.videos.firstOrNull()?.let { v -> OutlinedButton({ openUrl(YouTube.watch(v)) }, Modifier.fillMaxWidth()) { Icon(Icons.Filled.PlayArrow, null); Spacer(Modifier.width(8.dp)); Text(stringResource(R.string.watch_video)) } }
        // This search link is always shown. It reads watch_videos when the item has no videos and
        // more_videos otherwise, and searches by game name and item title.
        TextButton({ openUrl(YouTube.searchUrl(s = game, t = it.title)) }, Modifier.fillMaxWidth()) { Text(stringResource(if (it.videos.isEmpty()) R.string.watch_videos else R.string.more_videos)) }
        TextButton({ openUrl(it.sourceUrl) }) { Text(stringResource(R.string.source) + ": " + Uri.parse(it.sourceUrl).host) }
        Spacer(Modifier.height(24.dp)); Text(stringResource(R.string.disclaimer), style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Draws a full-width Ink card with the title uppercased above the body text.
 */
@Composable private fun Section(title: String, body: String) = Card(Modifier.fillMaxWidth().padding(top = 12.dp), colors = CardDefaults.cardColors(Ink)) { Column(Modifier.padding(16.dp)) { Text(title.uppercase(), style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, color = Teal); Text(body, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(top = 4.dp), textAlign = TextAlign.Start) } }
