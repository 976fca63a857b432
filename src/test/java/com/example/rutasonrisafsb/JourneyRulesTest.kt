/*
 * Tests the journey rules without the UI. ProgressPolicy decides which days, worlds and the
 * diploma are available. LocalProgressRepository stamps dates on a temporary store with a settable
 * clock. AdventureMessages gives texts and Brillit states, and RouteDates formats labels. The
 * completed helper builds progress with whole days done, plus any partial days passed in extra.
 */
package com.example.rutasonrisafsb

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.example.rutasonrisafsb.data.LocalProgressRepository
import com.example.rutasonrisafsb.domain.Adventure
import com.example.rutasonrisafsb.domain.AdventureProgress
import com.example.rutasonrisafsb.domain.BrushingTime
import com.example.rutasonrisafsb.domain.DayProgress
import com.example.rutasonrisafsb.domain.ProgressProfile
import com.example.rutasonrisafsb.domain.UserMode
import com.example.rutasonrisafsb.progress.ProgressPolicy
import com.example.rutasonrisafsb.ui.AdventureMessages
import com.example.rutasonrisafsb.ui.BrillitState
import com.example.rutasonrisafsb.ui.RouteDates
import com.example.rutasonrisafsb.ui.brillitState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the journey rests on: availability, stored dates, messages and date labels. */
@RunWith(RobolectricTestRunner::class)
class JourneyRulesTest {
    private val policy = ProgressPolicy()
    /**
     * All three brushings checked, which makes one full day.
     */
    private val done = DayProgress(true, true, true)
    /**
     * extra is added last, so its entries replace full days that have the same number.
     */
    private fun completed(days: IntRange, extra: Map<Int, DayProgress> = emptyMap()) =
        AdventureProgress(days.associateWith { done } + extra)

    @Test
    fun aDayOpensOnlyWhenEveryEarlierDayIsComplete() {
        // Days 1 to 6 are done and day 7 has two of three brushings. Day 7 opens, day 8 does not,
        // and world index 1 stays shut until day 7 is complete.
        val progress = completed(1..6, mapOf(7 to DayProgress(morning = true, night = true)))
        assertTrue(policy.isDayAvailable(7, progress, UserMode.NORMAL))
        assertFalse(policy.isDayAvailable(8, progress, UserMode.NORMAL))
        assertFalse(policy.isWorldAvailable(Adventure.worlds[1], progress, UserMode.NORMAL))
        assertTrue(policy.isWorldAvailable(Adventure.worlds[1], completed(1..7), UserMode.NORMAL))
        // Admin mode opens day 30 on empty progress, yet days 0 and 31 stay closed in both modes.
        assertTrue(policy.isDayAvailable(30, AdventureProgress(), UserMode.ADMIN))
        listOf(0, 31).forEach {
            assertFalse(policy.isDayAvailable(it, completed(1..30), UserMode.NORMAL))
            assertFalse(policy.isDayAvailable(it, completed(1..30), UserMode.ADMIN))
        }
    }

    @Test
    fun theDiplomaNeedsDayThirtyOrAdminMode() {
        // Day 30 with two of three brushings is not enough in NORMAL mode, while admin mode shows
        // the diploma with nothing done.
        assertFalse(policy.isDiplomaAvailable(completed(1..29, mapOf(30 to DayProgress(true, true))), UserMode.NORMAL))
        assertTrue(policy.isDiplomaAvailable(completed(1..30), UserMode.NORMAL))
        assertTrue(policy.isDiplomaAvailable(AdventureProgress(), UserMode.ADMIN))
    }

    @Test
    fun theStartIsStampedOnTheFirstDayOneCheckAndTheEndWhenDayThirtyCompletes() = runBlocking {
        var clock = 100L
        val repository = LocalProgressRepository(temporaryStore()) { clock }
        // A day-2 check does not start the route. The first day-1 check, at 100, does, and
        // checking again at 200 keeps 100.
        repository.setBrushing(2, BrushingTime.MORNING, true)
        assertNull(repository.progress.first().routeStartedAt)
        repository.setBrushing(1, BrushingTime.NIGHT, true)
        clock = 200L
        repository.setBrushing(1, BrushingTime.NIGHT, true)
        repository.setBrushing(1, BrushingTime.MORNING, true)
        assertEquals(100L, repository.progress.first().routeStartedAt)

        // Day 30 completes only with its third brushing, so the afternoon check at 300 stamps the
        // end. The admin test progress gets no start date.
        repository.setBrushing(30, BrushingTime.NIGHT, true)
        repository.setBrushing(30, BrushingTime.MORNING, true)
        assertNull(repository.progress.first().routeCompletedAt)
        clock = 300L
        repository.setBrushing(30, BrushingTime.AFTERNOON, true)
        assertEquals(300L, repository.progress.first().routeCompletedAt)
        assertNull(repository.observe(ProgressProfile.ADMIN_TEST).first().routeStartedAt)
    }

    @Test
    fun progressStoredWithoutDatesIsFlaggedUnknownAndNeverStamped() = runBlocking {
        val store = temporaryStore()
        val repository = LocalProgressRepository(store) { 100L }
        // All three brushings of day 30 are written directly into the store, so progress exists
        // without any stored dates.
        store.edit { prefs -> BrushingTime.entries.forEach { prefs[booleanPreferencesKey("day_30_${it.name}")] = true } }
        // After that, neither a day-1 check nor unchecking and rechecking day 30 stamps a start or
        // an end.
        repository.setBrushing(1, BrushingTime.MORNING, true)
        repository.setBrushing(30, BrushingTime.NIGHT, false)
        repository.setBrushing(30, BrushingTime.NIGHT, true)
        val progress = repository.progress.first()
        assertTrue(progress.startDateUnknown)
        assertNull(progress.routeStartedAt)
        assertNull(progress.routeCompletedAt)
        assertEquals("No registrada (progreso anterior)", RouteDates.startLabel(progress))
    }

    @Test
    fun messagesFollowTheCountAndTheDay() {
        // The count label is n/3 for n checks; 0 checks give NORMAL, 2 give HAPPY and 3 give
        // CELEBRATING.
        assertEquals(listOf("0/3", "1/3", "2/3", "3/3"), (0..3).map { AdventureMessages.daily(it).count })
        assertEquals(BrillitState.NORMAL, AdventureMessages.daily(0).brillitState)
        assertEquals(BrillitState.HAPPY, AdventureMessages.daily(2).brillitState)
        assertEquals(BrillitState.CELEBRATING, AdventureMessages.daily(3).brillitState)
        assertEquals(BrillitState.LOCKED, AdventureMessages.lockedDay.brillitState)
        assertEquals("¡Día completado! Sigue avanzando.", AdventureMessages.daily(3).text)
        // The journey message differs between 7 and 8, and 29 and 30 each have their own text.
        assertEquals("¡Cada cepillado te hace avanzar!", AdventureMessages.journey(7).text)
        assertEquals("¡Tu sonrisa se está haciendo más fuerte!", AdventureMessages.journey(8).text)
        assertEquals("¡El Castillo de los Guardianes está cada vez más cerca!", AdventureMessages.journey(29).text)
        assertEquals("¡Estás a un paso de convertirte en Guardián de la Sonrisa!", AdventureMessages.journey(30).text)
        // The mission texts for 29 and 30 differ, and 30 gets the route-complete wording.
        assertTrue(AdventureMessages.mission(29).text.startsWith("¡MISIÓN CUMPLIDA!"))
        assertTrue(AdventureMessages.mission(30).text.startsWith("¡Lo lograste!"))
    }

    @Test
    fun routeDatesAreBogotaDaysWithLabelsForMissingDates() {
        // 2026-03-02 03:00 UTC is still 1 March in Bogotá.
        val lateEvening = 1_772_420_400_000L
        // Dates are formatted as day/month/year, with a two-digit day and month.
        assertEquals("01/03/2026", RouteDates.format(lateEvening))
        // A missing completion date shows as No registrada on the diploma line.
        assertEquals("Inicio: 01/03/2026 · Finalización: No registrada",
            RouteDates.diploma(AdventureProgress(routeStartedAt = lateEvening)))
        // No days and no date read as not started, while a checked day with no date reads as
        // earlier progress.
        assertEquals("Aún no iniciada", RouteDates.startLabel(AdventureProgress()))
        assertEquals("No registrada (progreso anterior)",
            RouteDates.startLabel(AdventureProgress(mapOf(3 to DayProgress(afternoon = true)))))
    }
}
