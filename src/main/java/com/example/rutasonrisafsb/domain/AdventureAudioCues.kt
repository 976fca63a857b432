/*
 * Maps navigation state and user taps to ambience and sound effects, returning null when nothing
 * should play. Playback itself happens elsewhere; callers gate it with canPlayEffect.
 */
package com.example.rutasonrisafsb.domain

object AdventureAudioCues {
    /**
     * Routes are compared as templates, so "world/{id}" needs a separate worldId; a null worldId
     * yields no ambience.
     */
    fun ambienceForRoute(route: String?, worldId: Int?): AdventureAmbience? = when (route) {
        "map" -> AdventureAmbience.GENERAL_MAP
        "world/{id}" -> worldId?.let(::ambienceForWorld)
        else -> null
    }

    /**
     * Only ids 1 to 4 are known; any other id throws IllegalStateException, including via
     * ambienceForRoute.
     */
    fun ambienceForWorld(worldId: Int): AdventureAmbience = when (worldId) {
        1 -> AdventureAmbience.WORLD_1
        2 -> AdventureAmbience.WORLD_2
        3 -> AdventureAmbience.WORLD_3
        4 -> AdventureAmbience.WORLD_4
        else -> error("Unknown world id: $worldId")
    }

    fun worldTap(available: Boolean): AdventureSoundEffect? =
        if (available) AdventureSoundEffect.WORLD_CHANGE else null

    fun dayTap(available: Boolean): AdventureSoundEffect? =
        if (available) AdventureSoundEffect.DAY_BUTTON else null

    fun brushingChange(validChange: Boolean): AdventureSoundEffect? =
        if (validChange) AdventureSoundEffect.CHECKBOX_BRUSHING else null

    /**
     * Both the sound setting and foreground state must be true.
     */
    fun canPlayEffect(soundEnabled: Boolean, inForeground: Boolean = true): Boolean =
        soundEnabled && inForeground
}
