/*
 * Draws one bottom-bar item per tab, marked selected when the current route matches the tab's
 * route, and navigates to that route when clicked.
 */
package app.alritra.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/** Item navigasi bawah; tab peta tetap terpilih di rute map/{id}. */
@Composable
internal fun RowScope.MainNavTabItems(tabs: List<Tab>, route: String?, nav: NavHostController) {
    tabs.forEach { t ->
        val selected = route == t.route || (t.route == "map" && route?.startsWith("map") == true)
        NavigationBarItem(
            selected = selected,
            onClick = { nav.navigate(t.route) { popUpTo("home"); launchSingleTop = true } },
            label = { TabLabel(t) },
            icon = { TabIcon(t) },
        )
    }
}
