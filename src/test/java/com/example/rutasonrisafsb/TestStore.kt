package com.example.rutasonrisafsb

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.example.rutasonrisafsb.data.LocalProgressRepository
import com.example.rutasonrisafsb.data.LocalStudentProfileRepository
import com.example.rutasonrisafsb.data.adventureDataStore
import com.example.rutasonrisafsb.domain.BrushingTime
import com.example.rutasonrisafsb.domain.ProgressProfile
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** The app's own DataStore; it is one per process. */
val appStore get() = ApplicationProvider.getApplicationContext<Context>().adventureDataStore

fun appProgress() = LocalProgressRepository(appStore)

fun appProfiles() = LocalStudentProfileRepository(appStore)

/** What the app's store holds for a profile's progress now. */
fun storedProgress(profile: ProgressProfile = ProgressProfile.NORMAL) = runBlocking { appProgress().observe(profile).first() }

/** A store of its own in a temporary file, like the app's DataStore. */
fun temporaryStore(): DataStore<Preferences> = PreferenceDataStoreFactory.create {
    File(Files.createTempDirectory("store").toFile(), "test.preferences_pb")
}

/** A node whose state description (a day's or a world's status) is that text. */
fun state(status: String) = SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, status)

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
    val deadline = System.nanoTime() + 10_000_000_000L
    do {
        check(System.nanoTime() < deadline) { "${matcher.description} never showed" }
        frame()
    } while (onAllNodes(matcher).fetchSemanticsNodes().isEmpty())
    return onNode(matcher)
}

/**
 * One frame of Compose's clock and of the main looper's. A dialog's window takes more frames to be
 * measured, and Compose is not idle before that, so frames go on until no window waits.
 */
fun AndroidComposeTestRule<*, *>.frame() {
    mainClock.autoAdvance = false
    var frames = 0
    do {
        mainClock.advanceTimeByFrame()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(2)
    } while (++frames < 60 && composeWindows().any { it.hasPendingMeasureOrLayout || !(it as View).isAttachedToWindow })
}

private fun composeWindows(): List<ViewRootForTest> {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
    fun roots(view: View): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } } ?: emptyList())
    return views.filterIsInstance<View>().flatMap(::roots)
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

fun AndroidComposeTestRule<*, *>.waitForDescription(description: String) = waitFor(hasContentDescription(description))

/**
 * Taps what opens another screen and lets the screen change (700 ms) and a closing menu finish: a
 * menu's window that is still closing keeps Compose from getting idle.
 */
fun AndroidComposeTestRule<*, *>.open(node: SemanticsNodeInteraction) {
    node.performClick()
    settle(70)
}

/** Lets pending work finish and a few frames pass. */
fun AndroidComposeTestRule<*, *>.settle(frames: Int = 20) = repeat(frames) { frame() }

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
    // The menu opens over a few frames; scrolling to an entry before that can loop for ever.
    settle()
    open(waitForText(entry).performScrollTo())
}
