package com.example.rutasonrisafsb.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.example.rutasonrisafsb.ui.AdventureMessage
import com.example.rutasonrisafsb.ui.AdventureMessageBar

/** Barra de mensajes del recorrido diario. */
internal class DailyBrushingMessageBar(
    private val normalMessage: AdventureMessage,
    private val temporaryMessage: State<AdventureMessage?>,
) {
    /** Muestra el mensaje temporal si existe; si no, el normal. */
    @Composable
    fun Content() {
        // While a temporary message exists it replaces the normal one; once it clears, the normal
        // message shows again.
        AdventureMessageBar(temporaryMessage.value ?: normalMessage)
    }
}
