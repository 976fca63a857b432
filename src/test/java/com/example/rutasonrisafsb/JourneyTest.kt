/*
 * Walks the journey through the real MainActivity with an activated profile: the general map, the
 * world maps, the daily brushing card and the diploma. Progress is set directly through
 * appProgress() in runBlocking helpers, and the screen follows each stored change. storedProgress
 * reads the progress back to check what a tap saved. Worlds and days are found by their content
 * descriptions and matched against expected state text with state().
 */
package com.example.rutasonrisafsb

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.rutasonrisafsb.domain.BrushingTime
import com.example.rutasonrisafsb.ui.RouteDates
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J4 general map, J5 world maps, J6 daily brushing, J7 diploma, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class JourneyTest {
    @get:Rule(order = 0) val store = ClearStore(activated = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This text replaces the open screen once its day or world becomes locked, and the tests await
     * it after unchecking an earlier day.
     */
    private val locked = "Esta parte de la aventura aún está cerrada. Completa los días anteriores y vuelve al mapa."
    /**
     * check stores one brushing as done. uncheck clears only the night brushing, which makes that
     * day incomplete.
     */
    private fun check(day: Int, time: BrushingTime) = runBlocking { appProgress().setBrushing(day, time, true) }
    private fun uncheck(day: Int) = runBlocking { appProgress().setBrushing(day, BrushingTime.NIGHT, false) }
    // The toggles wait while the previous change is being saved.
    private fun toggle(time: String) = rule.waitFor(hasContentDescription(time) and isEnabled())
    /** Days before it done and two of its brushings stored; the last one is checked on its card. */
    private fun finishDay(day: Int, world: String) {
        // Only the Noche tap goes through the UI, so the completion message comes from a real
        // check on screen.
        complete(1 until day)
        check(day, BrushingTime.MORNING)
        check(day, BrushingTime.AFTERNOON)
        openWorld(world)
        rule.open(rule.waitForDescription("Día $day"))
        rule.waitForDescription("Noche").performClick()
    }
    private fun openWorld(name: String) = rule.open(rule.waitForDescription(name))

    @Test
    fun generalMapShowsEachWorldAndOpensOnlyOpenOnes() {
        // With seven days done, world 1 is complete, world 2 is open, and worlds 3 and 4 are
        // locked.
        complete(1..7)
        rule.waitForText("7/30")
        rule.onNodeWithText("La Ruta de la Sonrisa").assertExists()
        rule.onNodeWithContentDescription("Reino de la Sonrisa, días 1 a 7").assert(state("Completado"))
        rule.onNodeWithContentDescription("Bosque Brillante, días 8 a 14").assert(state("Disponible"))
        rule.onNodeWithContentDescription("Ciudad de los Sueños, días 15 a 21").assert(state("Bloqueado"))
        rule.onNodeWithContentDescription("Castillo de los Guardianes, días 22 a 30").assert(state("Bloqueado"))

        // A locked world shows a hint instead of opening. An open world opens its map, and the
        // general 7/30 counter leaves the screen.
        openWorld("Ciudad de los Sueños, días 15 a 21")
        rule.waitForText("Completa el mundo anterior para continuar tu aventura.")
        openWorld("Bosque Brillante, días 8 a 14")
        rule.waitForDescription("Día 8").assert(state("0 de 3 cepillados"))
        rule.onNodeWithText("7/30").assertDoesNotExist()
    }

    @Test
    fun worldMapShowsItsDaysOpensOnlyOpenOnesAndLocksWhenTheWorldCloses() {
        // Days 1 to 21 are done and day 22 has one brushing, so day 22 shows 1 de 3 and day 23 is
        // locked.
        complete(1..21)
        check(22, BrushingTime.MORNING)
        openWorld("Castillo de los Guardianes, días 22 a 30")
        rule.waitForDescription("Día 30")
        // The fourth world lists nine days, 22 to 30.
        assertEquals(9, rule.onAllNodes(hasContentDescription("Día ", substring = true)).fetchSemanticsNodes().size)
        rule.onNodeWithContentDescription("Día 22").assert(state("1 de 3 cepillados"))
        rule.onNodeWithContentDescription("Día 23").assert(state("Bloqueado"))
        rule.onNodeWithContentDescription("Día 23").performClick()
        rule.waitForText("Completa primero el día anterior para continuar.")

        // Unchecking day 21's night brushing makes world 4 unavailable while its map is open, so
        // the locked message replaces the map.
        uncheck(21)
        rule.waitForText(locked)
    }

    @Test
    fun dailyBrushingSavesEachCheckAndMovesOn() {
        openWorld("Reino de la Sonrisa, días 1 a 7")
        rule.open(rule.waitForDescription("Día 1"))
        rule.waitForText("DÍA 1")
        rule.waitForText("0/3")
        assertNull(storedProgress().routeStartedAt)

        // Each tap shows the new count at once, while the stored values are asserted only after
        // toggle returns the next enabled control.
        rule.onNodeWithContentDescription("Mañana").performClick()
        rule.waitForText("1/3")
        val afternoon = toggle("Tarde")
        assertTrue(storedProgress().day(1).morning)
        assertNotNull(storedProgress().routeStartedAt)
        afternoon.performClick()
        rule.waitForText("2/3")
        toggle("Noche").performClick()
        rule.waitForText("Completaste tus tres cepillados de hoy.", substring = true)
        assertEquals(3, storedProgress().day(1).count)

        // From the completed day the next day opens, and its card starts with the opening message.
        rule.open(rule.waitForText("Ir al día 2"))
        rule.waitForText("DÍA 2")
        // The day-1 mission message (shown for 4.5 s) is gone at once on the next day's card.
        rule.onNodeWithText("Completaste tus tres cepillados de hoy.", substring = true).assertDoesNotExist()
        rule.onNodeWithText("¡Comencemos! Tu sonrisa cuenta contigo.").assertExists()
        // Volver returns to the world map, and back from there reaches the general map at 1/30.
        rule.open(rule.onNodeWithText("Volver"))
        rule.waitForDescription("Día 7")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("1/30")
    }

    @Test
    fun completingDaySevenUnlocksTheNextWorldAfterTheMission() {
        // Day 7 ends world 1, so its mission message is followed by the unlock message.
        finishDay(7, "Reino de la Sonrisa, días 1 a 7")
        rule.waitForText("¡MISIÓN CUMPLIDA!\nCompletaste tus tres cepillados de hoy.")
        // The test clock is moved forward 3.1 s by hand before the unlock message is awaited.
        rule.mainClock.advanceTimeBy(3_100)
        rule.waitForText("¡Nuevo mundo desbloqueado!", substring = true)
    }

    @Test
    fun dayThirtyStampsTheEndAndOpensTheDiploma() {
        // Finishing day 30 stamps the route end and offers the diploma, which shows the student
        // name.
        finishDay(30, "Castillo de los Guardianes, días 22 a 30")
        rule.waitForText("¡Lo lograste!\nCompletaste La Ruta de la Sonrisa.")
        assertNotNull(storedProgress().routeCompletedAt)
        rule.open(rule.waitForText("Ver mi diploma"))
        rule.waitForText("Ana María")
    }

    @Test
    fun diplomaOpensFromTheMenuOnceDayThirtyIsDoneAndLocksOtherwise() {
        // Ver certificado is missing from the menu until all thirty days are complete, and it
        // appears in the open menu once they are.
        rule.waitForText("☰").performClick()
        rule.waitForText("Mi perfil")
        rule.onNodeWithText("Ver certificado").assertDoesNotExist()
        complete(1..30)
        rule.open(rule.waitForText("Ver certificado"))
        rule.waitForText("Ana María")
        rule.onNodeWithText("FSB42").assertExists()
        // The start and the end were both stamped during this run, so both show today's date in
        // RouteDates format.
        val today = RouteDates.format(System.currentTimeMillis())
        rule.onNodeWithText("Inicio: $today · Finalización: $today").assertExists()

        // Unchecking day 30 while the diploma is open locks it again.
        uncheck(30)
        rule.waitForText(locked)
    }
}
