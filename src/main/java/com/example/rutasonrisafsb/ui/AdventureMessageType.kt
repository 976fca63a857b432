/*
 * Kinds of adventure message; each kind selects Brillit's displayed pose.
 */
package com.example.rutasonrisafsb.ui

enum class AdventureMessageType {
    DEFAULT,
    BRUSHING_PROGRESS,
    LOCKED_DAY,
    LOCKED_WORLD,
    DAY_COMPLETED,
    WORLD_UNLOCKED,
    SUCCESS
}
