/*
 * Renders the settings destination, passing SettingsScreen the app and a callback that opens the
 * "support" route.
 */
package app.alritra.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.alritra.TipsApp

internal class MainNavSettingsComposable(
    private val app: TipsApp,
    private val nav: NavHostController,
) {

    @Composable
    @Suppress("UnusedReceiverParameter")
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Keyed on nav, so the same lambda is kept across recompositions and rebuilt only when the
        // controller instance changes.
        val onSupport = remember(nav) {
            { nav.navigate("support") }
        }
        SettingsScreen(app, onSupport)
    }
}
