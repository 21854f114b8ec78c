/*
 * Shows the home screen; an opened id navigates to the detail route item/{id}.
 */
package app.alritra.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import app.alritra.TipsApp

@Composable
internal fun HomeRoute(app: TipsApp, nav: NavHostController) {
    HomeScreen(app = app, open = { nav.navigate("item/$it") })
}
