/*
 * Drives the whole app through MainActivity under Robolectric on a 400 by 1200 dp screen, against
 * GuideServer on loopback. Before each test, GuideServer's state and the stored preferences are
 * cleared. Then start() stores a decided consent unless told not to, launches the activity and
 * waits for its first screen. Lookups go through waitFor because screens change on the
 * composition's test dispatcher. tearDown closes the activity and resets the app locale, so a
 * language choice cannot leak into the next test.
 */
package app.alritra

import android.content.ClipboardManager
import android.view.Choreographer
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.alritra.data.Consent
import app.alritra.data.store
import app.alritra.monetization.Mode
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** Each job through MainActivity as the app starts it, against GuideServer on loopback. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class AppTest {
    // Compose's AndroidUiDispatcher keeps the first test's Choreographer and its flags for posts
    // that Robolectric drops between tests (robolectric/robolectric#7055): each test resets them.
    @get:Rule(order = 0) val choreographer = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // Reads the dispatcher behind AndroidUiDispatcher.Main and overwrites its private
                // fields by name; a Compose release that renames them makes ReflectionHelpers
                // throw before any test runs.
                val ui: AndroidUiDispatcher = ReflectionHelpers.getField(AndroidUiDispatcher.Main, "element")
                ReflectionHelpers.setField(ui, "choreographer", Choreographer.getInstance())
                // With both flags cleared, the dispatcher no longer assumes a frame or trampoline
                // post is already pending, so its next dispatch schedules one again on the new
                // Choreographer.
                ReflectionHelpers.setField(ui, "scheduledTrampolineDispatch", false)
                ReflectionHelpers.setField(ui, "scheduledFrameDispatch", false)
                ui.dispatch(EmptyCoroutineContext, Runnable {})
                base.evaluate()
            }
        }
    }
    /**
     * Order 1 puts this rule inside the choreographer reset, so the reset runs before the compose
     * rule sets up.
     */
    @get:Rule(order = 1) val rule = createEmptyComposeRule(StandardTestDispatcher())
    private val app: TipsApp get() = ApplicationProvider.getApplicationContext()

    companion object {
        // Touching GuideServer here starts its server and sets alritra.apiBase before Robolectric
        // creates the application for the first test.
        @BeforeClass @JvmStatic fun server() = GuideServer.reset()
    }

    @Before fun setUp() {
        GuideServer.reset()
        // Drops every preference in app.store, so start(decided = false) really meets an undecided
        // consent.
        runBlocking { app.store.edit { it.clear() } }
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun tearDown() {
        scenario?.close()
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    private fun start(decided: Boolean = true): ActivityScenario<MainActivity> {
        // setConsent(false) stores a choice without sharing, which is enough for MainNav to skip
        // the choice screen; the wait is then for the seed's first item on Home rather than the
        // choice screen's heading.
        if (decided) runBlocking { app.prefs.setConsent(false) }
        return ActivityScenario.launch(MainActivity::class.java).also {
            scenario = it
            waitFor(if (decided) "Swamp coupé" else "Keep AlriTra free")
        }
    }

    /**
     * waitUntil throws a timeout after 10 seconds when the condition never holds, which is how a
     * missing text fails a test.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    // Screens change through the composition's test dispatcher, so each lookup waits for its text.
    private fun click(text: String) = waitFor(text).let { rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick) }
    /**
     * Scrolls the node into view first, for buttons below the fold of the 1200 dp screen.
     */
    private fun scrollClick(text: String) = waitFor(text).let { rule.onNodeWithText(text).performScrollTo().performClick() }
    private fun shown(text: String) = waitFor(text)
    private fun absent(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }
    /** Opens a tab and waits for a text that only its screen shows. */
    private fun tab(label: String, shows: String) {
        // Matching the Tab role keeps a label such as Saved, which its screen also shows as text,
        // from matching two nodes.
        rule.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        waitFor(shows)
    }
    private fun button(label: String) = waitFor(label).let { rule.onNode(hasText(label) and hasClickAction()) }
    /**
     * nextStartedActivity removes the intent it returns from Robolectric's record, so each call
     * sees the next launch, or null when nothing was started.
     */
    private fun openedUrl() = shadowOf(app).nextStartedActivity?.data?.toString()

    @Test fun startAsksForSupportChoiceThenShowsTabsAndRefreshedContent() {
        // The replaced title proves the screen shows refreshed content rather than the seed.
        GuideServer.content = GuideServer.newerContent("Refreshed coupé")
        start(decided = false)
        // Continue stays disabled until one of the options is picked.
        button("Continue").assertIsNotEnabled()
        click("Share unused bandwidth")
        click("Continue")
        waitFor("Refreshed coupé")
        listOf("Home", "Map", "Saved", "Submit", "Settings").forEach { shown(it) }
        assertEquals(Consent(decided = true, sharing = true), runBlocking { app.prefs.consent.first() })
        // The monetization mode follows the stored consent asynchronously, so the test waits for
        // it instead of asserting at once.
        rule.waitUntil { app.monetization.mode.value == Mode.SHARING }
    }

    @Test fun settingsReopensSupportChoiceAndShowsVersion() {
        start()
        tab("Settings", "Language")
        shown("v0.2.0")
        click("Change how you support the app")
        click("Share unused bandwidth")
        click("Continue")
        waitFor("Language")
        rule.waitUntil { app.monetization.mode.value == Mode.SHARING }
    }

    @Test fun languageRowSetsTheAppLocale() {
        start()
        tab("Settings", "Language")
        click("Español")
        assertEquals("es", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test @Config(qualifiers = "es-w400dp-h1200dp")
    fun appShowsItsTextInTheChosenLanguage() {
        start()
        tab("Ajustes", "Idioma")
        shown("Inicio")
    }

    @Test fun homeSearchesFiltersByCategoryAndHidesFound() {
        start()
        waitFor("Swamp coupé")
        // The query differs from the title in case and accent and adds a second word, yet Swamp
        // coupé still matches while Gator in the pool does not.
        rule.onNode(hasSetTextAction()).performTextInput("COUPE grassrivers")
        shown("Swamp coupé"); absent("Gator in the pool")
        rule.onNode(hasSetTextAction()).performTextClearance()
        click("Easter eggs")
        // The counter covers the chosen category: one Easter egg, none found; under All at the end
        // it reads 1 / 6 across the seed's items.
        shown("Gator in the pool"); absent("Swamp coupé"); shown("Found  0 / 1")
        // The toggle goes straight to prefs, and the screen picks the change up from the stored
        // preferences without any click.
        runBlocking { app.prefs.toggleFound("egg-gator") }
        waitFor("Found  1 / 1")
        click("Hide found")
        absent("Gator in the pool"); shown("Nothing here yet")
        click("All")
        shown("Found  1 / 6")
    }

    @Test fun itemIsSavedAndFoundAndListedUnderSaved() {
        start()
        click("Swamp coupé")
        shown("Key cloner"); shown("Verified")
        button("Save").performClick()
        rule.waitUntil { runBlocking { app.prefs.saved.first() } == setOf("car-swamp-coupe") }
        click("Mark as found")
        waitFor("Found")
        assertEquals(setOf("car-swamp-coupe"), runBlocking { app.prefs.found.first() })
        shown("HOW TO GET IT")
        // The first clickable node with neither text nor content description is taken, and it must
        // leave the item screen.
        rule.onAllNodes(hasClickAction() and SemanticsMatcher("unlabelled") {
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        })[0].performClick()
        absent("HOW TO GET IT")
        tab("Saved", "Saved")
        absent("Gator in the pool")
        click("Swamp coupé")
        shown("HOW TO GET IT")
    }

    @Test fun itemShowsCodeMissableRewardAndOpensVideos() {
        start()
        click("Office safe")
        scrollClick("Copy")
        shown("Copied")
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("4-8-15", clip.getItemAt(0).text.toString())
        // Each pair is an item title and a text its screen must show; the test goes back to Home
        // before opening the next.
        listOf("Lucia's letters" to "Missable: Gone after chapter 3.", "Armored truck route" to "$25,000").forEach { (title, text) ->
            tab("Home", "Search tips"); click(title); shown(text)
        }
        tab("Home", "Search tips"); click("Swamp coupé")
        scrollClick("Watch on YouTube")
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", openedUrl())
        scrollClick("YouTube · oHg5SJYRHA0")
        assertEquals("https://www.youtube.com/watch?v=oHg5SJYRHA0", openedUrl())
        scrollClick("More videos on YouTube")
        // The search query is the words GTA VI plus the title, percent-encoded as UTF-8: each
        // space becomes %20 and é becomes %C3%A9.
        assertEquals("https://www.youtube.com/results?search_query=GTA%20VI%20Swamp%20coup%C3%A9", openedUrl())
    }

    @Test fun showOnMapFocusesThePinWhoseCardOpensTheItem() {
        start()
        click("Rail gun")
        scrollClick("Show on map")
        // Show on map leaves the item screen, and the focused pin's card, named Mount Kalaga here,
        // leads back to it.
        absent("HOW TO GET IT")
        click("Mount Kalaga")
        shown("HOW TO GET IT")
    }

    @Test fun mapCityTapSwitchesToViceCityAndPinCardsFollowTapsAndFilterAndOpenTheItem() {
        start()
        tab("Map", "Leonida")
        // Maps a point on the 1000 by 1400 map canvas to the screen, taking the map as scaled to
        // fit the box and centred in it.
        fun tapMap(x: Float, y: Float) {
            // The map box lies between the category chips and the note; the map is fitted in it.
            val top = rule.onNodeWithText("All").getBoundsInRoot().bottom + 8.dp
            val bottom = rule.onNodeWithText("Pins are approximate", substring = true).getBoundsInRoot().top - 4.dp
            val width = rule.onRoot().getBoundsInRoot().right
            // Example: a 400 dp wide box 700 dp tall gives fit = min(0.4, 0.5) = 0.4, so x = 800
            // lands at 200 + 0.4 × 300 = 320 dp from the left.
            val fit = minOf(width / 1000f, (bottom - top) / 1400f)
            // Touch offsets are in pixels, so each dp value goes through the screen density.
            val at = { d: Dp -> with(rule.density) { d.toPx() } }
            rule.onRoot().performTouchInput {
                click(Offset(at(width / 2 + fit * (x - 500)), at(top + (bottom - top) / 2 + fit * (y - 700))))
            }
        }
        tapMap(800f, 960f)
        // A tap at map point 800, 960 on the region map must select the Vice City chip.
        rule.onNodeWithText("Vice City").assertIsSelected()
        // The square city map covers under 60% of the tall box's height; a pinch on it must not throw.
        rule.onRoot().performTouchInput {
            // The fingers start 40 px either side of the centre and spread to 160 px, a zoom-in
            // gesture.
            pinch(center - Offset(40f, 0f), center - Offset(160f, 0f), center + Offset(40f, 0f), center + Offset(160f, 0f))
        }
        click("Leonida")
        tapMap(300f, 500f)
        shown("Grassrivers boat ramp")
        // The card shrinks the map box; a second pin is still hit where it is now drawn.
        tapMap(600f, 200f)
        shown("Mount Kalaga"); absent("Grassrivers boat ramp")
        // With a category chosen, only its pins answer taps.
        click("Money")
        // Port Gellhorn is a Money pin, so its tap still answers.
        tapMap(150f, 1200f)
        shown("Port Gellhorn")
        tapMap(300f, 500f)
        // Grassrivers was already absent, so without this idle wait the check could pass before
        // the tap had any effect.
        rule.waitForIdle()
        absent("Grassrivers boat ramp")
        click("Port Gellhorn")
        shown("HOW TO GET IT")
    }

    @Test fun submitSendsTipToTheServiceAndShowsThanksOrError() {
        start()
        tab("Submit", "Found something? Tell us and we will check it.")
        click("Money")
        val text = rule.onAllNodes(hasSetTextAction())[0]
        text.performTextInput("short")
        button("Send a tip").assertIsNotEnabled()
        text.performTextInput(" gold under the pier  ")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("https://youtu.be/x1")
        button("Send a tip").performClick()
        waitFor("Thanks! Your tip was sent.")
        // The sent JSON holds the typed text with its trailing spaces trimmed, the category in
        // lower case, the game id gta6 and the app language en.
        val tip = Json.parseToJsonElement(GuideServer.tips.single()).jsonObject
        assertEquals(mapOf("game" to "gta6", "category" to "money", "text" to "short gold under the pier",
            "videoUrl" to "https://youtu.be/x1", "lang" to "en"), tip.mapValues { it.value.jsonPrimitive.content })
        GuideServer.acceptTips = false
        text.performTextInput("!")
        // Editing the text clears the thanks line before the next send.
        absent("Thanks! Your tip was sent.")
        button("Send a tip").performClick()
        waitFor("Could not send. Try again later.")
    }

    /**
     * After reset, GuideServer has no content and answers 500, so the refresh fails while the seed
     * stays on screen.
     */
    @Test fun failedRefreshShowsOfflineNoteAndKeepsContent() {
        start()
        waitFor("Offline: showing saved content")
        shown("Swamp coupé")
    }
}
