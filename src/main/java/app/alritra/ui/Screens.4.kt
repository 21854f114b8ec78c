/*
 * Wraps each item action in a small class usable as a no-argument click callback that keeps the
 * scope, app, item, callback or context it needs. Saved and found clicks launch a suspend toggle
 * on TipsApp by item id, the map click forwards the id, and the YouTube click builds a search URL
 * passed to openUrl. Section renders one labelled block of text.
 */
package app.alritra.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.alritra.TipsApp
import app.alritra.core.Search
import app.alritra.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Toggles the item's saved state in a coroutine. */
private class SavedClick(private val scope: CoroutineScope, private val app: TipsApp, private val item: Item) : Function0<Unit> {
    override fun invoke() {
        // The toggle runs inside the launched coroutine, so invoke returns at once and the state
        // changes later.
        scope.launch { app.toggleSaved(item.id) }
    }
}

/** Toggles the item's found state in a coroutine. */
private class FoundClick(private val scope: CoroutineScope, private val app: TipsApp, private val item: Item) : Function0<Unit> {
    override fun invoke() {
        scope.launch { app.toggleFound(item.id) }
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

@Composable
private fun Section(title: String, body: String) {
    // Only the label is uppercased; the top padding separates consecutive sections.
    Text(
        text = title.uppercase(),
        color = Teal,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelLarge,
        modifier = Modifier.padding(top = 12.dp),
    )
    Text(body, style = MaterialTheme.typography.bodyLarge)
}

/** Opens a URL in the platform browser. Returns a failure if the activity cannot be started. */
private fun openUrl(ctx: Context, url: String): Result<Unit> = runCatching {
    // Exceptions from starting the activity, such as no app handling the view intent, are caught
    // into the failed Result.
    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
