/*
 * Shows the map focused on the record id from the back-stack entry, or null if it is absent; an
 * opened id navigates to item/{id}.
 */
package app.alritra.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.alritra.TipsApp

@Composable
internal fun MapIdRoute(app: TipsApp, nav: NavHostController, entry: NavBackStackEntry) =
    MapScreen(app = app, focusId = entry.arguments?.getString("id"), open = { nav.navigate("item/$it") })
