/*
 * Renders the daily brushing route. It reads the day number from the back-stack arguments and asks
 * the view model's policy whether that day is open for the current progress and mode. If it is
 * not, it shows the locked screen; otherwise it shows the day screen, wired to the audio cues, the
 * brushing updates, navigation and the shared message bar.
 */
package com.example.rutasonrisafsb.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.rutasonrisafsb.audio.AdventureAudioManager
import com.example.rutasonrisafsb.domain.Adventure
import com.example.rutasonrisafsb.domain.AdventureAudioCues
import com.example.rutasonrisafsb.domain.BrushingTime
import com.example.rutasonrisafsb.ui.AdventureMessage
import com.example.rutasonrisafsb.ui.AdventureUiState
import com.example.rutasonrisafsb.ui.AdventureViewModel
import com.example.rutasonrisafsb.ui.DailyBrushingScreen
import com.example.rutasonrisafsb.ui.LockedScreen

/** Recupera el número de día y bloquea los días no disponibles. */
internal class DailyBrushingRouteContent(
    private val model: AdventureViewModel,
    private val audio: AdventureAudioManager,
    private val nav: NavHostController,
    private val uiState: State<AdventureUiState>,
    private val normalMessage: AdventureMessage,
    private val temporaryMessage: State<AdventureMessage?>,
) {
    @Composable
    context(_: AnimatedContentScope)
    fun Content(backStack: NavBackStackEntry) {
        // A missing arguments bundle yields day 0, which then goes through the same availability
        // check as any other number.
        val day = backStack.arguments?.getInt("number") ?: 0
        if (!model.policy.isDayAvailable(day, uiState.value.progress, uiState.value.mode)) {
            LockedScreen()
        } else {
            val progress = uiState.value.progress.day(day)
            // Check boxes are disabled while a save is in flight or after an error, so edits
            // cannot pile up on a failed or pending write.
            val ready = !uiState.value.saving && uiState.value.error == null
            DailyBrushingScreen(
                dayNumber = day,
                progress = progress,
                enabled = ready,
                onCheck = remember(audio, model, day) {
                    { time: BrushingTime, wasBrushed: Boolean ->
                        // Marking and un-marking are both valid changes: the checkbox plays its
                        // click either way.
                        AdventureAudioCues.brushingChange(true)?.let(audio::playEffect)
                        // The sound cue plays first when the cue returns non-null, then the change
                        // is handed to the view model.
                        model.setBrushing(day, time, wasBrushed)
                    }
                },
                back = remember(nav) { { nav.popBackStack() } },
                diploma = remember(nav) { { nav.navigate("diploma") } },
                next = remember(nav) {
                    { next: Int ->
                        val world = Adventure.worlds.first { next in it.days }
                        // Pops back to the map while keeping it, then pushes the world and the
                        // day. For example, going on to day 8 leaves the stack as map → world/<id
                        // of the world holding 8> → day/8, so Back returns to that world's map.
                        nav.popBackStack("map", inclusive = false)
                        nav.navigate("world/${world.id}")
                        nav.navigate("day/$next")
                    }
                },
            ) { DailyBrushingMessageBar(normalMessage, temporaryMessage).Content() }
        }
    }
}
