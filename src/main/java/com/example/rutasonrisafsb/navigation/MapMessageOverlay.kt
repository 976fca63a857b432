package com.example.rutasonrisafsb.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.rutasonrisafsb.ui.AdventureMessage
import com.example.rutasonrisafsb.ui.AdventureMessageBar

/** Shows the temporary message, falling back to the map's normal message. */
@Composable
internal fun MapMessageOverlay.mapMessageOverlay() {
    // A non-null temporary message always wins; once it returns to null the map's normal message
    // shows again.
    AdventureMessageBar(temporaryMessage.value ?: normalMessage)
}

internal class MapMessageOverlay(
    val normalMessage: AdventureMessage,
    val temporaryMessage: State<AdventureMessage?>,
)
