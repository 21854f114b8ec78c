/*
 * Shows a tip submission form. It reads categories from the repository's content flow, collects
 * the tip text, an optional video field and a chosen category, then sends them with the locale's
 * language through the repository's suspending submitTip. The Boolean it returns chooses a thanks
 * or error message, and editing either field clears that message.
 */
package app.alritra.ui

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.alritra.R
import app.alritra.TipsApp
import java.util.Locale
import kotlinx.coroutines.launch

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
			items(content.categories.sortedBy { it.name }) { c ->
				FilterChip(selected = category == c.id, onClick = { category = c.id }, label = { Text(c.name) })
			}
		}
		OutlinedTextField(
			value = text,
			onValueChange = { text = it; result = null },
			modifier = Modifier.fillMaxWidth().heightIn(min = 140.dp),
			placeholder = { Text(stringResource(R.string.submit_hint)) },
		)
		OutlinedTextField(
			value = video,
			onValueChange = { video = it; result = null },
			modifier = Modifier.fillMaxWidth(),
			label = { Text(stringResource(R.string.submit_video)) },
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
					result = app.repo.submitTip(category, text.trim(), video.trim(), locale)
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
