/*
 * Immutable audio state in which every change returns a copy.
 */
package com.example.rutasonrisafsb.domain

data class AdventureAudioState(
    val soundEnabled: Boolean = true,
    val requestedAmbience: AdventureAmbience? = null,
    val activeAmbience: AdventureAmbience? = null
) {
    /**
     * The request is always remembered, but it becomes active only while sound is on.
     */
    fun requestAmbience(ambience: AdventureAmbience?): AdventureAudioState = copy(
        requestedAmbience = ambience,
        activeAmbience = ambience.takeIf { soundEnabled }
    )

    /**
     * Turning sound back on restores the last requested ambience, e.g. WORLD_2; turning it off
     * clears the active one.
     */
    fun setSoundEnabled(enabled: Boolean): AdventureAudioState = copy(
        soundEnabled = enabled,
        activeAmbience = requestedAmbience.takeIf { enabled }
    )
}
