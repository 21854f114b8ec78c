/*
 * Wraps reads and writes of the submit form's Compose state holders in small functions, and starts
 * a submission by raising the sending flag and then handing those same holders to sendSubmission
 * inside a coroutine. Since the holders themselves are passed along, anything the launched work
 * writes into them reaches the screen.
 */
package app.alritra.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.alritra.TipsApp
import app.alritra.data.GuideContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
