/*
 * Shows the saved screen; an opened id navigates to the detail route item/{id}.
 */
package app.alritra.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import app.alritra.TipsApp

@Composable
internal fun SavedRoute(app: TipsApp, nav: NavHostController) =
    SavedScreen(app = app, open = { nav.navigate("item/$it") })
