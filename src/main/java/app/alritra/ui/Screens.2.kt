/*
 * Shows the items the user has saved. SavedScreen collects the repository content and the saved
 * and found id sets as Compose state, so it recomposes whenever any of them emits. It keeps only
 * the content items whose id is in the saved set and passes them to ItemList. ItemList shows a
 * centered message when nothing is left, or else a lazy list of rows.
 */
package app.alritra.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.alritra.R
import app.alritra.TipsApp
import app.alritra.data.Item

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
