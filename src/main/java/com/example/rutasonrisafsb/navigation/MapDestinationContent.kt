/*
 * Draws the map destination by handing GeneralMapScreen the current AdventureUiState, the view
 * model's policy and three callbacks. One opens a region, one reports a blocked tap, and a footer
 * shows messages. The two callbacks are remembered against the dependencies they capture, so
 * recompositions caused by state changes reuse the same lambdas.
 */
package com.example.rutasonrisafsb.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.rutasonrisafsb.audio.AdventureAudioManager
import com.example.rutasonrisafsb.domain.AdventureAudioCues
import com.example.rutasonrisafsb.ui.AdventureMessage
import com.example.rutasonrisafsb.ui.AdventureMessageController
import com.example.rutasonrisafsb.ui.AdventureMessages
import com.example.rutasonrisafsb.ui.AdventureUiState
import com.example.rutasonrisafsb.ui.AdventureViewModel
import com.example.rutasonrisafsb.ui.GeneralMapScreen

/** Renders the map destination from the injected adventure dependencies. */
@Composable
internal fun AnimatedContentScope.mapDestinationContent(content: MapDestinationContent, backStack: NavBackStackEntry) {
    with(content) {
        // showMessage ignores the text it receives and always shows AdventureMessages.lockedWorld.
        GeneralMapScreen(
            state = uiState.value,
            policy = model.policy,
            openWorld =
                remember(audio, nav) {
                    { regionIndex: Int ->
                        AdventureAudioCues.worldTap(true)?.let { effect -> audio.playEffect(effect) }
                        // The tap cue plays only when worldTap(true) yields an effect, and it
                        // starts before navigation. Region 2 navigates to "world/2".
                        nav.navigate("world/$regionIndex")
                    }
                },
            showMessage =
                remember(messages) {
                    { _: String -> messages.show(AdventureMessages.lockedWorld) }
                },
            footer = { MapMessageOverlay(normalMessage, temporaryMessage).mapMessageOverlay() },
        )
    }
}

/**
 * normalMessage is a fixed value, and temporaryMessage is State, so the footer switches back to
 * normalMessage whenever the temporary one becomes null.
 */
internal class MapDestinationContent(
    val model: AdventureViewModel,
    val audio: AdventureAudioManager,
    val nav: NavHostController,
    val messages: AdventureMessageController,
    val uiState: State<AdventureUiState>,
    val normalMessage: AdventureMessage,
    val temporaryMessage: State<AdventureMessage?>,
)
