/*
 * Background ambience choices: one for the general map and one per world.
 */
package com.example.rutasonrisafsb.domain

enum class AdventureAmbience {
    GENERAL_MAP,
    WORLD_1,
    WORLD_2,
    WORLD_3,
    WORLD_4
}
