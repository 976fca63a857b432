/*
 * Decides whether a day, a world or the diploma can be opened from saved progress and user mode.
 * Admin mode skips the day ordering. World and diploma checks reduce to checking one day.
 */
package com.example.rutasonrisafsb.progress

import com.example.rutasonrisafsb.domain.AdventureProgress
import com.example.rutasonrisafsb.domain.DayStatus
import com.example.rutasonrisafsb.domain.UserMode
import com.example.rutasonrisafsb.domain.World

class ProgressPolicy {
    fun isDayAvailable(day: Int, progress: AdventureProgress, mode: UserMode): Boolean {
        // Days outside 1..30 are refused even for admins, so day 0 or 31 returns false.
        if (day !in 1..30) return false
        if (mode == UserMode.ADMIN) return true
        // A day opens only once every earlier day is completed.
        return (1 until day).all { previous ->
            progress.day(previous).status == DayStatus.COMPLETED
        }
    }

    fun isWorldAvailable(world: World, progress: AdventureProgress, mode: UserMode): Boolean {
        // A world opens exactly when its first day does.
        val firstDay = world.days.first
        return isDayAvailable(firstDay, progress, mode)
    }

    fun isDiplomaAvailable(progress: AdventureProgress, mode: UserMode): Boolean =
        mode == UserMode.ADMIN || progress.day(30).status == DayStatus.COMPLETED
}
