/*
 * Brushing checks for one day: three booleans counted into a status and updated through immutable
 * copies.
 */
package com.example.rutasonrisafsb.domain

data class DayProgress(val morning: Boolean = false, val afternoon: Boolean = false, val night: Boolean = false) {
    val count: Int get() = listOf(morning, afternoon, night).count { it }
    /**
     * Two of three checks, for example, gives IN_PROGRESS; only all three gives COMPLETED.
     */
    val status: DayStatus get() = when (count) { 0 -> DayStatus.PENDING; 3 -> DayStatus.COMPLETED; else -> DayStatus.IN_PROGRESS }
    fun checked(time: BrushingTime) = when (time) { BrushingTime.MORNING -> morning; BrushingTime.AFTERNOON -> afternoon; BrushingTime.NIGHT -> night }
    /**
     * Returns a new DayProgress with only the given slot changed.
     */
    fun with(time: BrushingTime, checked: Boolean) = when (time) { BrushingTime.MORNING -> copy(morning = checked); BrushingTime.AFTERNOON -> copy(afternoon = checked); BrushingTime.NIGHT -> copy(night = checked) }
}
