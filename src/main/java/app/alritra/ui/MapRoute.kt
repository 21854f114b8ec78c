/*
 * Shows the map with no focused record; an opened id navigates to item/{id}.
 */
package app.alritra.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import app.alritra.TipsApp

@Composable
internal fun MapRoute(app: TipsApp, nav: NavHostController) =
    MapScreen(app = app, focusId = null, open = { nav.navigate("item/$it") })
