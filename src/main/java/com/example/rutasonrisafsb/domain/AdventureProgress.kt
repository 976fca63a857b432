/*
 * Per-day brushing progress for the 30-day route, with optional start and finish timestamps.
 */
package com.example.rutasonrisafsb.domain

data class AdventureProgress(
    val days: Map<Int, DayProgress> = emptyMap(),
    val routeStartedAt: Long? = null,
    val routeCompletedAt: Long? = null,
    val startDateUnknown: Boolean = false
) {
    /**
     * Throws for days outside 1..30; a missing day counts as untouched.
     */
    fun day(number: Int): DayProgress {
        require(number in 1..30)
        return days[number] ?: DayProgress()
    }

    /**
     * Ranges from 0 to 30.
     */
    val completedDays: Int get() = (1..30).count { day(it).status == DayStatus.COMPLETED }
}
