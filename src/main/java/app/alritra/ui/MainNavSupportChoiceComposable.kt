/*
 * Renders the support-choice destination, giving SupportChoiceScreen the app, null as its second
 * argument and a callback that pops the back stack.
 */
package app.alritra.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.alritra.TipsApp

internal class MainNavSupportChoiceComposable(
    private val app: TipsApp,
    private val nav: NavHostController,
) {

    @Composable
    @Suppress("UnusedReceiverParameter")
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // popBackStack returns a Boolean, so the trailing Unit makes the lambda match () -> Unit.
        val onBack: () -> Unit = remember(nav) {
            { nav.popBackStack(); Unit }
        }
        SupportChoiceScreen(app, null, onBack)
    }
}
