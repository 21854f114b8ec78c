/*
 * Launches the real MainActivity under Robolectric on a 400 by 1200 dp screen, picks the ads
 * option on the support choice and prints the text tree of that screen and of Home. screen()
 * flattens the semantics tree depth first, each node's own text before its children's.
 */
package app.alritra

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Starts the app in its host here (not part of the default test run): MainActivity under
 * Robolectric against the guide service that -Dalritra.apiBase names, printing the first screens.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class AppLauncher {
    @get:Rule val rule = createEmptyComposeRule(StandardTestDispatcher())

    private fun screen(title: String) {
        fun texts(n: SemanticsNode): List<String> =
            (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + n.children.flatMap(::texts)
        println("== $title ==\n" + texts(rule.onRoot().fetchSemanticsNode()).joinToString("\n"))
    }

    @Test fun launch() {
        ActivityScenario.launch(MainActivity::class.java)
        // Each waitUntil throws after 10 seconds if the text never appears.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Continue").fetchSemanticsNodes().isNotEmpty() }
        screen("Support choice")
        rule.onNodeWithText("Show ads").performClick()
        rule.onNodeWithText("Continue").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Search tips").fetchSemanticsNodes().isNotEmpty() }
        // The fixed pause gives the refresh started in onCreate, which runs on the app scope, time
        // to reply before the idle wait and the printout.
        Thread.sleep(1500)
        rule.waitForIdle()
        screen("Home")
    }
}
