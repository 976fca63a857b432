/*
 * Holds the state for the brushing-adventure screen. It picks a normal or admin-test progress
 * profile from the session mode, then streams that profile's progress and the test name into one
 * state flow. Brushing toggles show at once and are rolled back if the repository write fails. A
 * saving flag blocks overlapping writes and mode switches until each write ends. Failures become a
 * user-facing message that must be dismissed before brushing can be edited again.
 */
package com.example.rutasonrisafsb.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.rutasonrisafsb.admin.UserSession
import com.example.rutasonrisafsb.domain.AdventureProgress
import com.example.rutasonrisafsb.domain.BrushingTime
import com.example.rutasonrisafsb.domain.ProgressProfile
import com.example.rutasonrisafsb.domain.ProgressRepository
import com.example.rutasonrisafsb.domain.UserMode
import com.example.rutasonrisafsb.progress.ProgressPolicy
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdventureViewModel(
    private val repository: ProgressRepository,
    val session: UserSession,
) : ViewModel() {
    val policy = ProgressPolicy()
    private val mutableState = MutableStateFlow(AdventureUiState())
    val state: StateFlow<AdventureUiState> = mutableState.asStateFlow()
    private var loadJob: Job? = null
    /**
     * Follows the repository's progress flow from creation, starting from a default
     * AdventureProgress, whatever the current mode.
     */
    val normalProgress: StateFlow<AdventureProgress> = repository.progress
        .stateIn(viewModelScope, SharingStarted.Eagerly, AdventureProgress())

    init {
        load()
    }

    fun load() {
        // Stops the previous collection so emissions from an older profile cannot overwrite state
        // after a mode switch.
        loadJob?.cancel()
        val mode = session.mode.value
        val profile = if (mode == UserMode.ADMIN) {
            ProgressProfile.ADMIN_TEST
        } else {
            ProgressProfile.NORMAL
        }
        // Replaces the whole state, dropping any old progress and error until the new profile
        // emits.
        mutableState.value = AdventureUiState(mode = mode, profile = profile)
        loadJob = viewModelScope.launch {
            try {
                // Emits only once both flows have produced a value, then again whenever either
                // changes.
                combine(
                    repository.observe(profile),
                    repository.testName,
                ) { progress, testName ->
                    progress to testName
                }.collect { (progress, testName) ->
                    mutableState.update {
                        it.copy(progress = progress, testName = testName, loading = false)
                    }
                }
            } catch (exception: CancellationException) {
                // Rethrown so that cancelling from load is not reported as a read error.
                throw exception
            } catch (_: Exception) {
                // Leaves loading unchanged; setBrushing refuses edits while this error is set.
                mutableState.update { it.copy(error = "No pudimos leer tu aventura. Intenta de nuevo.") }
            }
        }
    }

    /**
     * Returns false while a write is running or when the session rejects the code; on success it
     * reloads under the admin test profile.
     */
    fun enterAdmin(code: String): Boolean {
        if (state.value.saving) return false
        return if (session.enter(code)) {
            load()
            true
        } else {
            false
        }
    }

    fun exitAdmin(): Boolean {
        if (state.value.saving) return false
        session.exit()
        load()
        return true
    }

    fun setBrushing(day: Int, time: BrushingTime, checked: Boolean) {
        val before = state.value
        // Edits are ignored while loading, while saving, while an error is shown, or when the
        // policy says the day is not open in this mode.
        if (before.loading || before.saving || before.error != null || !policy.isDayAvailable(day, before.progress, before.mode)) {
            return
        }

        // Show the change right away; roll back to the previous progress if saving fails.
        val optimistic = before.progress.copy(
            days = before.progress.days + (day to before.progress.day(day).with(time, checked)),
        )
        // The saving flag blocks further edits, test actions and mode switches until the finally
        // block clears it.
        mutableState.update { it.copy(progress = optimistic, saving = true) }
        viewModelScope.launch {
            try {
                repository.setBrushing(day, time, checked, before.profile)
            } catch (exception: CancellationException) {
                throw exception
            } catch (_: Exception) {
                // Restores the snapshot taken before the edit, replacing anything the collector
                // emitted in between until its next emission.
                mutableState.update {
                    it.copy(
                        progress = before.progress,
                        error = "No se guardó el cambio. Intenta marcarlo de nuevo.",
                    )
                }
            } finally {
                mutableState.update { it.copy(saving = false) }
            }
        }
    }

    fun dismissError() {
        mutableState.update { it.copy(error = null) }
    }

    /**
     * Runs repository actions only in admin mode with the test profile and nothing in flight;
     * unlike setBrushing, a shown error does not block it.
     */
    private fun testAction(action: suspend () -> Unit) {
        val current = state.value
        if (current.mode != UserMode.ADMIN || current.profile != ProgressProfile.ADMIN_TEST || current.loading || current.saving) return
        mutableState.update { it.copy(saving = true) }
        viewModelScope.launch {
            try {
                action()
            } catch (exception: CancellationException) {
                throw exception
            } catch (_: Exception) {
                mutableState.update { it.copy(error = "No se pudo guardar el cambio de prueba. Intenta de nuevo.") }
            } finally {
                mutableState.update { it.copy(saving = false) }
            }
        }
    }

    fun resetForTesting() {
        testAction { repository.resetTestProgress() }
    }

    fun copyNormalToTest() {
        testAction { repository.copyNormalToTest() }
    }

    fun setTestName(name: String) {
        // Surrounding spaces are trimmed, but a name left empty is still passed on.
        testAction { repository.setTestName(name.trim()) }
    }
}
