/*
 * Short sounds played for checkbox, day button and world taps.
 */
package com.example.rutasonrisafsb.domain

enum class AdventureSoundEffect {
    CHECKBOX_BRUSHING,
    DAY_BUTTON,
    WORLD_CHANGE
}
