/*
 * Builds the home screen of a tips catalogue from repository content, an offline flag and two
 * preference id sets (saved and found), plus search text, a selected category and a hide-collected
 * flag held as saveable UI state. The visible list comes from passing items, query and category to
 * Search.filter, then dropping found items when the toggle is on. That list, the saved and found
 * sets and the open callback all go to ItemList. A progress row counts found items within the
 * selected category alone, so typing a query never changes the shown progress.
 */
package app.alritra.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.alritra.R
import app.alritra.TipsApp
import app.alritra.core.Search
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import app.alritra.data.Item
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.IconButton
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.heightIn
import java.util.Locale
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.alritra.data.GuideContent
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.filled.PlayCircle

@Composable
fun HomeScreen(app: TipsApp, open: (String) -> Unit) {
    val content by app.repo.content.collectAsState()
    val offline by app.repo.offline.collectAsState()
    // Saved and found start as empty sets until the preference flows emit, so the first frame
    // shows nothing collected and zero progress.
    val saved by app.prefs.saved.collectAsState(initial = emptySet())
    // rememberSaveable keeps the query, category and toggle across configuration changes; a null
    // category means no category filter.
    var query by rememberSaveable { mutableStateOf("") }
    var category by rememberSaveable { mutableStateOf<String?>(null) }
    var hideFound by rememberSaveable { mutableStateOf(false) }
    val found by app.prefs.found.collectAsState(initial = emptySet())

    // Recomputed only when one of the five keys changes; found is a key so marking an item
    // collected removes it at once while hideFound is on.
    val visible = remember(content, query, category, hideFound, found) {
        Search.filter(content.items, query, category).filter {
            // An item is dropped only when hideFound is true and its id is in found; with
            // hideFound false every item Search.filter returned stays.
            !(hideFound && found.contains(it.id))
        }
    }

    Column(Modifier.fillMaxSize()) {
        Text(
            stringResource(R.string.app_name).uppercase(),
            style = MaterialTheme.typography.headlineMedium.copy(color = sunset),
            fontWeight = FontWeight.Black,
            fontStyle = FontStyle.Italic,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
        )
        Text(
            stringResource(R.string.tagline),
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(horizontal = 16.dp),
        )

        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            placeholder = { Text(stringResource(R.string.search_hint)) },
            singleLine = true,
            leadingIcon = { Icon(Icons.Filled.Search, null) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 4.dp),
        )

        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The "all" chip is selected exactly when no category is chosen, and clicking it
            // clears the choice.
            item {
                FilterChip(
                    selected = category == null,
                    onClick = { category = null },
                    label = { Text(stringResource(R.string.cat_all)) },
                )
            }
            // Categories are sorted by their order for display only; tapping the selected chip again
            // sets category back to null, so each chip toggles between its id and no filter.
            items(content.categories.sortedBy { it.order }) { cat ->
                FilterChip(
                    selected = category == cat.id,
                    onClick = {
                        category = if (category == cat.id) null else cat.id
                    },
                    label = { Text(categoryLabel(cat.id)) },
                )
            }
        }

        // Progress within the selected category, independent of the search query.
        val catItems = content.items.filter { category == null || it.category == category }
        // Counts items of the current category whose id is in found, giving the numerator of the
        // progress text and bar.
        val catFound = catItems.count { found.contains(it.id) }
        Row(Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    "${stringResource(R.string.progress)}  ${"%d / %d".format(catFound, catItems.size)}",
                    color = Teal,
                    style = MaterialTheme.typography.labelLarge,
                )
                // Guards the empty-category case to avoid dividing by zero; for example 3 found
                // out of 12 items gives 0.25, and 0 items gives 0.
                val frac = remember(catFound, catItems) {
                    if (catItems.isEmpty()) 0f else catFound.toFloat() / catItems.size
                }
                LinearProgressIndicator(
                    progress = { frac },
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp).height(6.dp),
                    color = pink,
                    trackColor = MaterialTheme.colorScheme.surfaceVariant,
                )
            }
            Spacer(Modifier.width(12.dp))
            // Hide collected toggle
            FilterChip(
                selected = hideFound,
                onClick = { hideFound = !hideFound },
                label = { Text(stringResource(R.string.hide_found)) },
            )
        }

        // The offline note appears only while the repository's offline flow is true, and the
        // content shown stays whatever that flow's companion content holds.
        if (offline) {
            Text(
                stringResource(R.string.offline),
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }

        // ItemList gets the filtered list plus the full saved and found sets, so it can mark items
        // regardless of the current filters.
        ItemList(visible, saved, found, open)
    }
}

/*
 * Shows the items the user has saved. SavedScreen collects the repository content and the saved
 * and found id sets as Compose state, so it recomposes whenever any of them emits. It keeps only
 * the content items whose id is in the saved set and passes them to ItemList. ItemList shows a
 * centered message when nothing is left, or else a lazy list of rows.
 */

// Saved screen: ids -> items.
@Composable
fun SavedScreen(app: TipsApp, open: (String) -> Unit) {
    val content by app.repo.content.collectAsState()
    // The set starts empty until prefs first emit, so the first frame shows the no-results
    // message.
    val saved by app.prefs.saved.collectAsState(initial = emptySet())
    Column(Modifier.fillMaxSize()) {
        Text(
            stringResource(R.string.saved_title),
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.headlineSmall,
        )
        val found by app.prefs.found.collectAsState(initial = emptySet())
        // Keeps the content order; saved ids that no content item has are dropped silently.
        val items = content.items.filter { it.id in saved }
        ItemList(items, saved, found, open)
    }
}

@Composable
private fun ItemList(items: List<Item>, saved: Set<String>, found: Set<String>, open: (String) -> Unit) {
    // The early return means the LazyColumn is never built for an empty list.
    if (items.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.no_results))
        }
        return
    }
    LazyColumn(
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keying by id keeps each row's state tied to its item across updates, so ids within items
        // must be unique.
        items(items, key = { it.id }) { ItemRow(it, open, found, saved) }
    }
}

/** One row of the list: category icon and colour, title, location, and marks when saved or found. */
@Composable
private fun ItemRow(item: Item, open: (String) -> Unit, found: Set<String>, saved: Set<String>) {
    Card(Modifier.fillMaxWidth().clickable { open(item.id) }, colors = CardDefaults.cardColors(Ink)) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(categoryIcon(item.category), categoryLabel(item.category), tint = categoryColor(item.category))
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(item.title, fontWeight = FontWeight.SemiBold)
                Text(item.location, style = MaterialTheme.typography.bodySmall)
            }
            if (item.id in saved) Icon(Icons.Filled.Bookmark, stringResource(R.string.saved), tint = pink)
            if (item.id in found) Icon(Icons.Filled.CheckCircle, stringResource(R.string.found_done), tint = Teal)
        }
    }
}

/*
 * Renders the detail page for one item, looked up by id in the repository's content, as a single
 * scrolling column. It collects three flows: the content, and the saved and found id sets kept in
 * prefs. The bookmark and found buttons launch prefs toggles on a remembered coroutine scope and
 * keep no local copy of that state, so their icons and labels change only when the collected sets
 * emit again. The openUrl helper handles every external link, and Section draws the reward,
 * location and how-to text cards in a single style.
 */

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
    val item = c.items.find { it.id == id } ?: return
    // If the item's game id matches no game, the name is an empty string, and the video search
    // below gets that empty game.
    val game = c.games.find { g -> g.id == item.game }?.name.orEmpty()
    val ctx = LocalContext.current; val s = rememberCoroutineScope()
    val clip = LocalClipboardManager.current
    // Nothing resets copied, so after one tap the button keeps its copied label for as long as
    // this composition lives, even if the code is copied again.
    var copied by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) { IconButton(back) { Icon(Icons.Filled.ArrowBack, null) }
            Spacer(Modifier.weight(1f))
            // sv is recomputed from the saved set on each recomposition, so the label follows
            // prefs and not the tap itself.
            val sv = item.id in saved
            TextButton({ s.launch { app.prefs.toggleSaved(item.id) } }) { Icon(if (sv) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder, null); Spacer(Modifier.width(6.dp)); Text(stringResource(if (sv) R.string.saved else R.string.save)) }
        }
        // The first video is shown on top
        item.videos.firstOrNull()?.let { VideoCard(it, Modifier.padding(bottom = 12.dp)) }
        Text(item.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        FlowRow(Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The chapter chip appears only for a non-null chapter and is shown through a string
            // template, so any chapter type prints. Every chip has an empty onClick, so the chips
            // are labels only.
            AssistChip({}, label = { Text(categoryLabel(item.category)) }, leadingIcon = { Icon(categoryIcon(item.category), null, tint = categoryColor(item.category)) }); AssistChip({}, label = { Text(item.location) }); item.chapter?.let { c -> AssistChip({}, label = { Text("$c") }) }
            item.tags.forEach { t -> AssistChip({}, label = { Text(tagLabel(t)) }) }
            AssistChip({}, label = { Text(statusLabel(item.status)) })
        }
        val fd = item.id in found
        // A found item gets buttonColors(Teal, Night), which sets the container and content
        // colours. An unfound item gets the theme defaults.
        Button(onClick = { s.launch { app.prefs.toggleFound(item.id) } }, modifier = Modifier.fillMaxWidth(), colors = if (fd) ButtonDefaults.buttonColors(Teal, Night) else ButtonDefaults.buttonColors()) {
            Icon(if (fd) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked, null); Spacer(Modifier.width(8.dp)); Text(stringResource(if (fd) R.string.found_done else R.string.found), fontWeight = FontWeight.Bold)
        }
        // This card exists only when the item has a code. Copy writes the code to the clipboard as
        // an AnnotatedString and flips copied.
        item.code?.let { code -> Card(Modifier.fillMaxWidth().padding(top = 12.dp)) { Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) { Text(stringResource(R.string.code).uppercase(), style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, color = Teal); Text(code, style = MaterialTheme.typography.displaySmall, fontWeight = FontWeight.Black, color = Sun, letterSpacing = 4.sp) }
            OutlinedButton({ clip.setText(AnnotatedString(code)); copied = true }) { Text(stringResource(if (copied) R.string.copied else R.string.copy)) } } } }
        // The warning text is the missable label, a space, then the item's own text. For example,
        // m = "before chapter 3" prints as that label followed by " before chapter 3".
        item.missable?.let { m -> Card(Modifier.fillMaxWidth().padding(top = 12.dp), colors = CardDefaults.cardColors(Color(0xFF4A1A24))) { Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) { Icon(Icons.Filled.Warning, null, tint = Color(0xFFFF8A8A)); Spacer(Modifier.width(10.dp)); Text(stringResource(R.string.missable) + " " + m, color = Color(0xFFFFD0D0), fontWeight = FontWeight.SemiBold) } } }
        item.reward?.let { r -> Section(stringResource(R.string.reward), r) }
        Section(stringResource(R.string.location), item.location)
        // The map link appears only when the item has map data, but it passes only the id and
        // leaves the lookup to the caller.
        if (item.map != null) TextButton({ showOnMap(item.id) }) { Text(stringResource(R.string.show_on_map)) }
        Section(stringResource(R.string.how_to_get), item.how)
        Spacer(Modifier.height(16.dp))
        // The first video is already shown at the top, so drop(1) lists only the rest. With three
        // videos, the header appears followed by two cards. With one video or none, the whole
        // block is skipped.
        if (item.videos.size > 1) { Text(stringResource(R.string.videos).uppercase(), style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, color = Teal); item.videos.drop(1).forEach { v -> VideoCard(v, Modifier.padding(vertical = 6.dp)) } }
        // The watch button is shown only when there is a first video, and it opens that video's
        // watch URL.
        item.videos.firstOrNull()?.let { v -> OutlinedButton({ openUrl(ctx, YouTube.watch(v)) }, Modifier.fillMaxWidth()) { Icon(Icons.Filled.PlayArrow, null); Spacer(Modifier.width(8.dp)); Text(stringResource(R.string.open_youtube)) } }
        // This search link is always shown. It reads watch_videos when the item has no videos and
        // more_videos otherwise, and searches by game name and item title.
        TextButton({ openUrl(ctx, YouTube.searchUrl(gameName = game, title = item.title)) }, Modifier.fillMaxWidth()) { Text(stringResource(if (item.videos.isEmpty()) R.string.watch_videos else R.string.more_videos)) }
        TextButton({ openUrl(ctx, item.sourceUrl) }) { Text(stringResource(R.string.source) + ": " + Uri.parse(item.sourceUrl).host) }
        Spacer(Modifier.height(24.dp)); Text(stringResource(R.string.disclaimer), style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Draws a full-width Ink card with the title uppercased above the body text.
 */
@Composable private fun Section(title: String, body: String) = Card(Modifier.fillMaxWidth().padding(top = 12.dp), colors = CardDefaults.cardColors(Ink)) { Column(Modifier.padding(16.dp)) { Text(title.uppercase(), style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, color = Teal); Text(body, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(top = 4.dp), textAlign = TextAlign.Start) } }

/** A card for one video entry of Item.videos; a tap opens it on YouTube. */
@Composable
private fun VideoCard(video: String, modifier: Modifier) {
    val ctx = LocalContext.current
    Card(modifier.fillMaxWidth().clickable { openUrl(ctx, YouTube.watch(video)) }, colors = CardDefaults.cardColors(Ink)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.PlayCircle, null, tint = sunset); Spacer(Modifier.width(10.dp)); Text("YouTube · $video")
        }
    }
}

/** YouTube links: a video entry of Item.videos is a video id. */
object YouTube {
    fun watch(videoId: String) = "https://www.youtube.com/watch?v=$videoId"
    fun searchUrl(gameName: String, title: String) = Search.youtubeSearchUrl(gameName, title)
}

/*
 * Wraps each item action in a small class usable as a no-argument click callback that keeps the
 * scope, app, item, callback or context it needs. Saved and found clicks launch a suspend toggle
 * on TipsApp by item id, the map click forwards the id, and the YouTube click builds a search URL
 * passed to openUrl. Section renders one labelled block of text.
 */

/** Toggles the item's saved state in a coroutine. */
private class SavedClick(private val scope: CoroutineScope, private val app: TipsApp, private val item: Item) : Function0<Unit> {
    override fun invoke() {
        // The toggle runs inside the launched coroutine, so invoke returns at once and the state
        // changes later.
        scope.launch { app.prefs.toggleSaved(item.id) }
    }
}

/** Toggles the item's found state in a coroutine. */
private class FoundClick(private val scope: CoroutineScope, private val app: TipsApp, private val item: Item) : Function0<Unit> {
    override fun invoke() {
        scope.launch { app.prefs.toggleFound(item.id) }
    }
}

/** Hands the item's id to the map screen. */
private class ShowOnMapClick(private val showOnMap: (String) -> Unit, private val item: Item) : Function0<Unit> {
    override fun invoke() {
        showOnMap(item.id)
    }
}

/** Opens a YouTube search for the item's title. */
private class YoutubeSearchClick(private val gameName: String, private val item: Item, private val ctx: Context) : Function0<Unit> {
    override fun invoke() {
        openUrl(ctx, Search.youtubeSearchUrl(gameName, item.title))
    }
}

/**
 * Opens a URL in a custom tab, falling back to any app that handles the URL. Returns a failure if
 * neither activity can be started.
 */
private fun openUrl(ctx: Context, url: String): Result<Unit> = runCatching {
    CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(ctx, Uri.parse(url))
}.recoverCatching {
    // Exceptions from starting the activity, such as no app handling the view intent, are caught
    // into the failed Result.
    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/*
 * Shows a tip submission form. It reads categories from the repository's content flow, collects
 * the tip text, an optional video field and a chosen category, then sends them with the locale's
 * language through the repository's suspending submitTip. The Boolean it returns chooses a thanks
 * or error message, and editing either field clears that message.
 */

@Composable
fun SubmitScreen(app: TipsApp) {
	val content by app.repo.content.collectAsState()
	// rememberSaveable keeps the drafts across configuration changes, while result and sending
	// below use plain remember and reset.
	var text by rememberSaveable { mutableStateOf("") }
	var video by rememberSaveable { mutableStateOf("") }
	var category by rememberSaveable { mutableStateOf<String?>(null) }
	// Null means nothing has been sent since the last edit, so no message is shown.
	var result by remember { mutableStateOf<Boolean?>(null) } // true ok, false error
	var sending by remember { mutableStateOf(false) }
	val scope = rememberCoroutineScope()
	// The app-level locale from AppCompatDelegate comes first; if that list is empty, index 0
	// yields null and the JVM default language is used.
	val locale = AppCompatDelegate.getApplicationLocales()[0]?.language
			?: Locale.getDefault().language
	Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
		Text(stringResource(R.string.submit_tip), style = MaterialTheme.typography.headlineSmall)
		Text(stringResource(R.string.submit_body))
		LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
			// Tapping any chip, even the selected one, sets category to its id, so once a category
			// is picked it can change but never return to null.
			items(content.categories.sortedBy { it.order }) { c ->
				FilterChip(selected = category == c.id, onClick = { category = c.id }, label = { Text(categoryLabel(c.id)) })
			}
		}
		OutlinedTextField(
			value = text,
			onValueChange = { text = it; result = null },
			modifier = Modifier.fillMaxWidth().heightIn(min = 140.dp),
			placeholder = { Text(stringResource(R.string.submit_placeholder)) },
		)
		OutlinedTextField(
			value = video,
			onValueChange = { video = it; result = null },
			modifier = Modifier.fillMaxWidth(),
			label = { Text(stringResource(R.string.video_link)) },
			singleLine = true,
		)
		// Minimum tip length before the button is enabled.
		val enough = text.trim().length >= 10
		Button(
			onClick = {
				scope.launch {
					// While sending is true the button is disabled, so a second tap cannot start
					// an overlapping submission.
					sending = true
					// Both fields are trimmed, so "  tip  " is sent as "tip"; category may still
					// be null here.
					result = app.repo.submitTip(content.games.first().id, category, text.trim(), video.trim(), locale)
					sending = false
				}
			},
			enabled = !sending && enough,
		) {
			Text(stringResource(R.string.submit_tip))
		}
		result?.let { ok ->
			Text(
				stringResource(if (ok) R.string.submit_thanks else R.string.submit_error),
				color = if (ok) accent else MaterialTheme.colorScheme.error,
			)
		}
	}
}

/*
 * Wraps reads and writes of the submit form's Compose state holders in small functions, and starts
 * a submission by raising the sending flag and then handing those same holders to sendSubmission
 * inside a coroutine. Since the holders themselves are passed along, anything the launched work
 * writes into them reaches the screen.
 */

// State accessors used by the submit screen and the handler that starts sending a submission.

private fun readContent(content: State<GuideContent>): GuideContent = content.value

internal fun readText(text: MutableState<String>) = text.value

internal fun writeText(text: MutableState<String>, s: String) { text.value = s }

internal fun readVideo(video: MutableState<String>) = video.value

internal fun writeVideo(video: MutableState<String>, s: String) { video.value = s }

internal fun readCategory(category: MutableState<String>) = category.value

internal fun writeCategory(category: MutableState<String>, s: String) { category.value = s }

private fun readResult(result: MutableState<Boolean?>) = result.value

internal fun writeResult(result: MutableState<Boolean?>, b: Boolean?) { result.value = b }

private fun readSending(sending: MutableState<Boolean>) = sending.value

internal fun writeSending(sending: MutableState<Boolean>, z: Boolean) { sending.value = z }

// Marks the form as sending, then sends the submission in the background.
private fun submitClick(
    scope: CoroutineScope, sending: MutableState<Boolean>, app: TipsApp,
    lang: String, category: MutableState<String>, text: MutableState<String>,
    video: MutableState<String>, result: MutableState<Boolean?>,
) {
    // The flag is set synchronously before the coroutine starts, so it already reads true before
    // the launched work gets to run.
    writeSending(sending, true)
    // The returned Job is dropped and the handler does not wait, so the holders passed here are
    // its only way to learn the outcome.
    scope.launch { sendSubmission(app, lang, category, text, video, sending, result) }
}

// Sends the holders' values with the content's game, then writes the outcome and clears sending.
private suspend fun sendSubmission(
    app: TipsApp, lang: String, category: MutableState<String>, text: MutableState<String>,
    video: MutableState<String>, sending: MutableState<Boolean>, result: MutableState<Boolean?>,
) {
    val game = app.repo.content.value.games.first().id
    writeResult(result, app.repo.submitTip(game, readCategory(category), readText(text).trim(), readVideo(video).trim(), lang))
    writeSending(sending, false)
}
