/*
 * Shows one world's map route. It resolves the world from the "id" back-stack argument and checks
 * with the policy whether that world is open for the current progress and mode. If it is, it
 * renders the map with callbacks that show messages and open days; otherwise it shows the locked
 * screen.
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
import com.example.rutasonrisafsb.ui.AdventureMessage
import com.example.rutasonrisafsb.ui.AdventureMessageController
import com.example.rutasonrisafsb.ui.AdventureMessages
import com.example.rutasonrisafsb.ui.AdventureUiState
import com.example.rutasonrisafsb.ui.AdventureViewModel
import com.example.rutasonrisafsb.ui.LockedScreen
import com.example.rutasonrisafsb.ui.WorldMapScreen

/** Muestra el mapa de un mundo si la política lo permite. */
internal class WorldMapRouteContent(
    private val model: AdventureViewModel,
    private val messages: AdventureMessageController,
    private val audio: AdventureAudioManager,
    private val nav: NavHostController,
    private val uiState: State<AdventureUiState>,
    private val normalMessage: AdventureMessage,
    private val temporaryMessage: State<AdventureMessage?>,
) {
    /** Solo se resuelve cuando este recorrido tiene permiso para avanzar. */
    @Composable
    context(_: AnimatedContentScope)
    fun Content(backStack: NavBackStackEntry) {
        // Null only when the entry has no arguments bundle; a null or unmatched id finds no world
        // and falls through to the locked screen.
        val worldId = backStack.arguments?.getInt("id")
        val world = Adventure.worlds.firstOrNull { it.id == worldId }
        if (world == null || !model.policy.isWorldAvailable(world, uiState.value.progress, uiState.value.mode)) {
            LockedScreen()
        } else {
            WorldMapScreen(
                world = world,
                state = uiState.value,
                policy = model.policy,
                showMessage = remember(messages) { { _: String -> messages.show(AdventureMessages.lockedDay) } },
                openDay = remember(audio, nav) {
                    { day: Int ->
                        AdventureAudioCues.dayTap(true)?.let(audio::playEffect)
                        nav.navigate("day/$day")
                    }
                },
            ) { ScreenMessageOverlay(normalMessage, temporaryMessage).screenMessageOverlay() }
        }
    }
}
