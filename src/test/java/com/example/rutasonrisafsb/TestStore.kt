package com.example.rutasonrisafsb

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.example.rutasonrisafsb.data.adventureDataStore
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/** The DataStore is one per process: each test starts from an empty one, before the Activity. */
class ClearStore : ExternalResource() {
    override fun before() = runBlocking {
        ApplicationProvider.getApplicationContext<Context>().adventureDataStore.edit { it.clear() }
        Unit
    }
}

/**
 * The map's animations never end, so the tests drive Compose's clock themselves (autoAdvance off):
 * frames are advanced until the text shows. The store works off the main thread meanwhile.
 */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false): SemanticsNodeInteraction {
    mainClock.autoAdvance = false
    val deadline = System.nanoTime() + 10_000_000_000L
    while (onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty()) {
        check(System.nanoTime() < deadline) { "\"$text\" never showed" }
        mainClock.advanceTimeByFrame()
        Thread.sleep(2)
    }
    return onNodeWithText(text, substring)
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
    onNodeWithText("☰").performClick()
    waitForText(entry).performClick()
}
