/*
 * Checks the admin rules below the UI, using plain objects and fake repositories under
 * Robolectric. The timing classes take the time as a millisecond argument, so each test passes
 * exact timestamps. The view-model tests idle the main looper after each call, so launched
 * coroutines run before the asserts. HeldProgress and the inline profile repository record their
 * calls in a list, so a test can compare what actually reached storage.
 */
package com.example.rutasonrisafsb

import android.os.Looper
import com.example.rutasonrisafsb.admin.AdminEntryController
import com.example.rutasonrisafsb.admin.AdminTapSequence
import com.example.rutasonrisafsb.admin.LocalUserSession
import com.example.rutasonrisafsb.data.LocalProgressRepository
import com.example.rutasonrisafsb.domain.AdventureAmbience
import com.example.rutasonrisafsb.domain.AdventureAudioCues
import com.example.rutasonrisafsb.domain.AdventureProgress
import com.example.rutasonrisafsb.domain.BrushingTime
import com.example.rutasonrisafsb.domain.ProgressProfile
import com.example.rutasonrisafsb.domain.ProgressRepository
import com.example.rutasonrisafsb.domain.StudentProfile
import com.example.rutasonrisafsb.domain.StudentProfileRepository
import com.example.rutasonrisafsb.domain.UserMode
import com.example.rutasonrisafsb.ui.AdventureViewModel
import com.example.rutasonrisafsb.ui.StudentProfileViewModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the top bar and the admin mode rest on: taps, timing, sound cues, session, guards. */
@RunWith(RobolectricTestRunner::class)
class AdminRulesTest {
    /**
     * Runs every task queued on the Robolectric main looper, where the view models' coroutines are
     * dispatched.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun fiveTapsWithinThreeSecondsOfTheFirstOpenTheSequence() {
        val sequence = AdminTapSequence()
        // Taps land at 0, 750, 1500, 2250 and 3000 ms. The fifth comes exactly 3000 ms after the
        // first and still opens the sequence, so the window includes its end.
        assertEquals(listOf(false, false, false, false, true), listOf(0L, 750L, 1_500L, 2_250L, 3_000L).map(sequence::tap))
        // Here the fifth tap, at 3001, is 1 ms past the window that began at 0, so it gives false.
        assertEquals(listOf(false, false, false, false, false), listOf(0L, 1L, 2L, 3L, 3_001L).map(sequence::tap))
        // Three later taps give false, and so does a tap at 3000 that comes after 3004.
        assertEquals(listOf(false, false, false, false), listOf(3_002L, 3_003L, 3_004L, 3_000L).map(sequence::tap))
        // Four more taps at 3001 to 3004 then make the last one return true.
        assertTrue((1..4).map { sequence.tap(3_000L + it) }.last())
    }

    @Test
    fun theMenuEntryStaysTenSecondsAndAdminModeHidesIt() {
        val entry = AdminEntryController()
        (0..3).forEach { assertFalse(entry.onMenuTap(it * 100L, adminActive = false)) }
        // Taps at 0, 100, 200 and 300 ms do not reveal the entry. The fifth, at 400, does, and
        // remainingMillis reports the full 10,000 ms.
        assertTrue(entry.onMenuTap(400L, adminActive = false))
        assertEquals(10_000L, entry.remainingMillis(400L))
        // A further tap at 5000 still reports the entry as shown. Visibility still ends at 10,400,
        // which is 10 s after the reveal at 400, so this tap does not extend it.
        assertTrue(entry.onMenuTap(5_000L, adminActive = false))
        assertTrue(entry.isVisible(10_399L, adminActive = false))
        assertFalse(entry.isVisible(10_400L, adminActive = false))

        (0..4).forEach { entry.onMenuTap(20_000L + it, adminActive = false) }
        // After five taps at 20,000 to 20,004, asking with adminActive true hides the entry. It
        // stays hidden when asked again with false at 20,011, well inside the ten seconds.
        assertFalse(entry.isVisible(20_010L, adminActive = true))
        assertFalse(entry.isVisible(20_011L, adminActive = false))
    }

    @Test
    fun soundCuesFollowTheRouteAndTheTap() {
        // Only the map route and a world route with an id map to an ambience. A day route or a
        // missing world id gives null, and world 5 throws.
        assertEquals(AdventureAmbience.GENERAL_MAP, AdventureAudioCues.ambienceForRoute("map", 0))
        assertEquals(AdventureAmbience.WORLD_3, AdventureAudioCues.ambienceForRoute("world/{id}", 3))
        assertNull(AdventureAudioCues.ambienceForRoute("world/{id}", null))
        assertNull(AdventureAudioCues.ambienceForRoute("day/{number}", 1))
        assertThrows(IllegalStateException::class.java) { AdventureAudioCues.ambienceForWorld(5) }
        // False taps give no cue, and effects are off outside the foreground even with sound
        // enabled.
        assertNull(AdventureAudioCues.worldTap(false))
        assertNull(AdventureAudioCues.dayTap(false))
        assertFalse(AdventureAudioCues.canPlayEffect(soundEnabled = true, inForeground = false))
    }

    @Test
    fun aRejectedKeyKeepsTheMode() {
        // A wrong key leaves the mode at NORMAL. Once the mode is ADMIN, a later wrong key returns
        // false but does not switch back.
        val session = LocalUserSession(TestAuthenticator())
        assertFalse(session.enter("otra"))
        assertEquals(UserMode.NORMAL, session.mode.value)
        assertTrue(session.enter("clave-de-prueba"))
        assertFalse(session.enter("otra"))
        assertEquals(UserMode.ADMIN, session.mode.value)
    }

    /** Progress that never finishes loading until emitted, and saves that wait for the test. */
    private class HeldProgress : ProgressRepository {
        /**
         * replay = 1 keeps the last emitted progress for collectors that start later. Until
         * tryEmit is called, observe emits nothing.
         */
        val emitted = MutableSharedFlow<AdventureProgress>(replay = 1)
        /**
         * Every setBrushing suspends on this until the test completes it, which holds the view
         * model in its saving state.
         */
        val save = CompletableDeferred<Unit>()
        /**
         * Records, in order, each call that reached the repository.
         */
        val calls = mutableListOf<String>()
        override val testName: Flow<String> = flowOf("")
        override fun observe(profile: ProgressProfile): Flow<AdventureProgress> = emitted
        override suspend fun setBrushing(day: Int, time: BrushingTime, checked: Boolean, profile: ProgressProfile) {
            // The call is recorded before the await, so it shows up while the save is still
            // pending.
            calls += "brushing $day"; save.await()
        }
        override suspend fun setTestName(name: String) { calls += "name" }
        override suspend fun copyNormalToTest() { calls += "copy" }
        override suspend fun resetTestProgress() { calls += "reset" }
    }

    @Test
    fun theAdventureIgnoresEditsWhileLoadingOrSaving() {
        val repository = HeldProgress()
        val session = LocalUserSession(TestAuthenticator())
        val model = AdventureViewModel(repository, session)
        // Before any progress is emitted the edit is dropped, and no call reaches the repository.
        model.setBrushing(1, BrushingTime.MORNING, true)
        idle()
        assertTrue(repository.calls.isEmpty())

        repository.emitted.tryEmit(AdventureProgress())
        idle()
        // Of these three calls, only the day-1 check reaches the repository.
        model.copyNormalToTest()
        model.setBrushing(2, BrushingTime.MORNING, true)
        model.setBrushing(1, BrushingTime.MORNING, true)
        idle()
        // While that save is held, saving is true, admin entry is refused even with the right key,
        // and a further day-1 check is dropped.
        assertTrue(model.state.value.saving)
        assertFalse(model.enterAdmin("clave-de-prueba"))
        model.setBrushing(1, BrushingTime.NIGHT, true)
        idle()
        assertEquals(listOf("brushing 1"), repository.calls)
        assertEquals(UserMode.NORMAL, session.mode.value)

        // Completing the held save ends saving, and after that the same key opens admin mode.
        repository.save.complete(Unit)
        idle()
        assertFalse(model.state.value.saving)
        assertTrue(model.enterAdmin("clave-de-prueba"))
    }

    @Test
    fun profileChangesFollowTheMode() {
        val calls = mutableListOf<String>()
        val repository = object : StudentProfileRepository {
            // The stored profile is fixed, and the repository only records which change methods
            // were called.
            override val profile: Flow<StudentProfile?> = flowOf(StudentProfile("Ana", "FSB42", 1L))
            override suspend fun activate(name: String, code: String) { calls += "activate" }
            override suspend fun editName(name: String) { calls += "edit" }
            override suspend fun resetActivation() { calls += "reset" }
        }
        val session = LocalUserSession(TestAuthenticator())
        val profiles = StudentProfileViewModel(repository, session)
        idle()
        // In NORMAL mode the reset is ignored. After entering admin mode, the name edit is ignored
        // and the reset reaches the repository.
        profiles.resetActivation()
        idle()
        session.enter("clave-de-prueba")
        profiles.editName("Luis") {}
        idle()
        assertTrue(calls.isEmpty())
        profiles.resetActivation()
        idle()
        assertEquals(listOf("reset"), calls)
    }

    @Test
    fun copyAndResetChangeOnlyTheTestProgress() = runBlocking {
        var clock = 100L
        // The lambda reads clock on each call, so changing clock changes the time the repository
        // stamps.
        val repository = LocalProgressRepository(temporaryStore()) { clock }
        // Test-only checks written at 100 are meant to be overwritten by the copy. The name Pepe
        // is set to check that the reset keeps it.
        repository.setBrushing(5, BrushingTime.NIGHT, true, ProgressProfile.ADMIN_TEST)
        repository.setBrushing(1, BrushingTime.NIGHT, true, ProgressProfile.ADMIN_TEST)
        clock = 200L
        // These writes without a profile go to the normal progress, as the checks on
        // repository.progress below show.
        repository.setBrushing(2, BrushingTime.MORNING, true)
        repository.setTestName("Pepe")

        // Normal day 1 is not checked yet, so the copy carries no start date, and the test start
        // from the day-1 check at 100 becomes null.
        repository.copyNormalToTest()
        val copied = repository.observe(ProgressProfile.ADMIN_TEST).first()
        assertEquals(repository.progress.first().days, copied.days)
        assertNull(copied.routeStartedAt)

        // Checking normal day 1 at clock 200 stamps the normal start, and the next copy carries
        // 200 across.
        repository.setBrushing(1, BrushingTime.NIGHT, true)
        repository.copyNormalToTest()
        assertEquals(200L, repository.observe(ProgressProfile.ADMIN_TEST).first().routeStartedAt)

        // The reset clears the test days and the test start date. It keeps the test name and
        // leaves the normal progress as it was.
        repository.resetTestProgress()
        val reset = repository.observe(ProgressProfile.ADMIN_TEST).first()
        assertEquals(AdventureProgress().completedDays, reset.completedDays)
        assertFalse(reset.day(2).morning)
        assertNull(reset.routeStartedAt)
        assertEquals("Pepe", repository.testName.first())
        assertTrue(repository.progress.first().day(2).morning)
        assertEquals(200L, repository.progress.first().routeStartedAt)
    }
}
