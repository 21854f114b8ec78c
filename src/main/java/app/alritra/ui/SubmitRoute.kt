/*
 * Shows the submit screen, which takes no navigation callbacks.
 */
package app.alritra.ui

import androidx.compose.runtime.Composable
import app.alritra.TipsApp

@Composable
internal fun SubmitRoute(app: TipsApp) =
    SubmitScreen(app = app)
