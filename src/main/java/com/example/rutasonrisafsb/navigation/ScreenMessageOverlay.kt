package com.example.rutasonrisafsb.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.rutasonrisafsb.ui.AdventureMessage
import com.example.rutasonrisafsb.ui.AdventureMessageBar

/** Shows the temporary message, falling back to the destination's normal message. */
@Composable
internal fun ScreenMessageOverlay.screenMessageOverlay() {
    // A non-null temporary message always wins; once it returns to null the destination's normal
    // message shows again.
    AdventureMessageBar(temporaryMessage.value ?: normalMessage)
}

internal class ScreenMessageOverlay(
    val normalMessage: AdventureMessage,
    val temporaryMessage: State<AdventureMessage?>,
)
