package com.example.rutasonrisafsb

import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.example.rutasonrisafsb.data.LocalProgressRepository
import com.example.rutasonrisafsb.data.LocalStudentProfileRepository
import com.example.rutasonrisafsb.data.adventureDataStore
import com.example.rutasonrisafsb.domain.BrushingTime
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/** The app's own DataStore; it is one per process. */
val appStore get() = ApplicationProvider.getApplicationContext<Context>().adventureDataStore

fun appProgress() = LocalProgressRepository(appStore)

fun appProfiles() = LocalStudentProfileRepository(appStore)

/** Checks all three brushings of each day through the app's repository. */
fun complete(days: IntRange) = runBlocking {
    days.forEach { day -> BrushingTime.entries.forEach { appProgress().setBrushing(day, it, true) } }
}

/** Each test starts from an empty store, optionally activated, before the Activity starts. */
class ClearStore(private val activated: Boolean = false, private val completed: IntRange = IntRange.EMPTY) : ExternalResource() {
    override fun before() {
        runBlocking {
            appStore.edit { it.clear() }
            if (activated) appProfiles().activate("Ana María", "FSB42")
        }
        complete(completed)
    }
}

/**
 * The map's animations never end, so the tests drive Compose's clock themselves (autoAdvance off):
 * frames are advanced until a node shows. The store works off the main thread meanwhile.
 */
fun AndroidComposeTestRule<*, *>.waitFor(matcher: SemanticsMatcher): SemanticsNodeInteraction {
    mainClock.autoAdvance = false
    val deadline = System.nanoTime() + 10_000_000_000L
    while (onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
        check(System.nanoTime() < deadline) { "${matcher.description} never showed" }
        mainClock.advanceTimeByFrame()
        Thread.sleep(2)
    }
    return onNode(matcher)
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

fun AndroidComposeTestRule<*, *>.waitForDescription(description: String) = waitFor(hasContentDescription(description))

/** Taps what opens another screen and lets the screen change finish (it takes 700 ms). */
fun AndroidComposeTestRule<*, *>.open(node: SemanticsNodeInteraction) {
    node.performClick()
    settle()
    mainClock.advanceTimeBy(1_000)
}

/** Lets pending work finish and a few frames pass. */
fun AndroidComposeTestRule<*, *>.settle(frames: Int = 20) {
    mainClock.autoAdvance = false
    repeat(frames) { mainClock.advanceTimeByFrame(); Thread.sleep(2) }
}

/** Activates the device through the activation screen, as a user does, and waits for the map. */
fun AndroidComposeTestRule<*, *>.activate(name: String = "Ana María", code: String = "FSB42") {
    waitForText("Nombre completo").performTextInput(name)
    onNodeWithText("Código de acceso").performTextInput(code)
    onNodeWithText("Comenzar aventura").performClick()
    waitForText("0/30")
}

/** Opens the top bar's menu and picks an entry. */
fun AndroidComposeTestRule<*, *>.menu(entry: String) {
    waitForText("☰").performClick()
    open(waitForText(entry))
}
