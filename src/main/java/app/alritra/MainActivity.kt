/*
 * The app's start: asks for the support choice while none is stored, then shows the tabs and
 * their routes, and refreshes the guide content once when it starts.
 */
package app.alritra

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.alritra.ui.AlriTraTheme
import app.alritra.ui.HomeRoute
import app.alritra.ui.ItemRoute
import app.alritra.ui.MainNavSettingsComposable
import app.alritra.ui.MainNavSupportChoiceComposable
import app.alritra.ui.MainNavTabItems
import app.alritra.ui.MapIdRoute
import app.alritra.ui.MapRoute
import app.alritra.ui.SavedRoute
import app.alritra.ui.SubmitRoute
import app.alritra.ui.SupportChoiceScreen
import app.alritra.ui.Tab
import app.alritra.ui.refreshTips
import kotlinx.coroutines.launch

/**
 * Entry activity: it only starts the refresh and hands the window to MainNav inside the app theme.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException unless the running Application is a TipsApp; app
        // supplies the scope, prefs and data that every route below reads.
        val app = application as TipsApp
        // Once per start, not again when a language change recreates the activity.
        if (savedInstanceState == null) app.scope.launch { refreshTips(app) }
        setContent { AlriTraTheme { MainNav(app) } }
    }
}

/**
 * Each first value is a route declared in MainNav's NavHost, and this order is the order handed to
 * MainNavTabItems for the bottom bar.
 */
private val TABS = listOf(
    Tab("home", R.string.home, Icons.Filled.Home),
    Tab("map", R.string.map, Icons.Filled.Map),
    Tab("saved", R.string.saved_title, Icons.Filled.Bookmark),
    Tab("submit", R.string.nav_submit, Icons.Filled.Send),
    Tab("settings", R.string.settings, Icons.Filled.Settings),
)

@Composable
private fun MainNav(app: TipsApp) {
    // Nothing shows until the stored consent is read; an undecided one asks for the choice first.
    val consent = app.prefs.consent.collectAsState(initial = null).value ?: return
    // The choice screen gets an empty callback: MainNav leaves it only when the consent flow
    // collected above emits a decided value and recomposes past this line.
    if (!consent.decided) return SupportChoiceScreen(app, consent) {}

    val nav = rememberNavController()
    // The current entry's destination route is its declared pattern, such as item/{id}, not the
    // filled path, and that pattern is what the tab items are given.
    val route by nav.currentBackStackEntryAsState()
    // remember(nav) keeps one holder per controller, so recompositions of MainNav reuse the same
    // settings and support objects in the routes below.
    val settings = remember(nav) { MainNavSettingsComposable(app, nav) }
    val support = remember(nav) { MainNavSupportChoiceComposable(app, nav) }
    Scaffold(bottomBar = {
        NavigationBar { MainNavTabItems(TABS, route?.destination?.route, nav) }
    }) { inner ->
        NavHost(nav, startDestination = "home", modifier = Modifier.padding(inner)) {
            composable("home") { HomeRoute(app, nav) }
            // it is the back-stack entry, which carries the {id} path argument; map/{id} below is
            // passed its entry the same way.
            composable("item/{id}") { ItemRoute(app, nav, it) }
            composable("map") { MapRoute(app, nav) }
            composable("map/{id}") { MapIdRoute(app, nav, it) }
            composable("saved") { SavedRoute(app, nav) }
            composable("submit") { SubmitRoute(app) }
            composable("settings") { with(settings) { invoke(it) } }
            composable("support") { with(support) { invoke(it) } }
        }
    }
}
