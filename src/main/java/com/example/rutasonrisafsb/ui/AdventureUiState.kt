/*
 * Holds one immutable snapshot of the adventure screen's state. Its defaults describe the moment
 * before loading finishes: loading is true, saving is false and error is null. The title is a
 * fixed string.
 */
package com.example.rutasonrisafsb.ui

import com.example.rutasonrisafsb.domain.AdventureProgress
import com.example.rutasonrisafsb.domain.ProgressProfile
import com.example.rutasonrisafsb.domain.UserMode

data class AdventureUiState(
    val progress: AdventureProgress = AdventureProgress(),
    val mode: UserMode = UserMode.NORMAL,
    val profile: ProgressProfile = ProgressProfile.NORMAL,
    val testName: String = "",
    val loading: Boolean = true,
    val saving: Boolean = false,
    val error: String? = null
) {
    /** The adventure's name, shown in the top bar. */
    val title: String get() = "La Ruta de la Sonrisa"
}
