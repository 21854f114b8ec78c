/*
 * Shows the detail screen for the entry's id argument; back pops the stack and the map action
 * opens map/{id}.
 */
package app.alritra.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.alritra.TipsApp

@Composable
internal fun ItemRoute(app: TipsApp, nav: NavHostController, entry: NavBackStackEntry) {
    // A missing id becomes an empty string.
    val id = entry.arguments?.getString("id") ?: ""
    ItemScreen(
        app = app, id = id,
        back = { nav.popBackStack() },
        showOnMap = { nav.navigate("map/$it") },
    )
}
