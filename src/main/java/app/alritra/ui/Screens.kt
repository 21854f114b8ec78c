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
                    label = { Text(stringResource(R.string.filter_all)) },
                )
            }
            // Categories are sorted by name for display only; tapping the selected chip again sets
            // category back to null, so each chip toggles between its id and no filter.
            items(content.categories.sortedBy { it.name }) { cat ->
                FilterChip(
                    selected = category == cat.id,
                    onClick = {
                        category = if (category == cat.id) null else cat.id
                    },
                    label = { Text(cat.name) },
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
                    color = teal,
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
                label = { Text(stringResource(R.string.hide_collected)) },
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
