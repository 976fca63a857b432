/*
 * Turns route timestamps into Spanish date labels for the profile and diploma.
 */
package com.example.rutasonrisafsb.ui

import com.example.rutasonrisafsb.domain.AdventureProgress
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object RouteDates {
    /**
     * Null yields "No registrada"; otherwise epoch milliseconds show as dd/MM/yyyy in Bogota time,
     * one day earlier for instants before 05:00 UTC.
     */
    fun format(value: Long?): String =
        value?.let {
            Instant.ofEpochMilli(it).atZone(ZoneId.of("America/Bogota"))
                .format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        } ?: "No registrada"

    fun startLabel(progress: AdventureProgress): String = when {
        progress.routeStartedAt != null -> format(progress.routeStartedAt)
        // Without a stored start, the flag or any positive day count picks this label, so only
        // untouched progress reads as not started.
        progress.startDateUnknown || progress.days.values.any { it.count > 0 } -> "No registrada (progreso anterior)"
        else -> "Aún no iniciada"
    }

    fun diploma(progress: AdventureProgress): String =
        "Inicio: ${format(progress.routeStartedAt)} · Finalización: ${format(progress.routeCompletedAt)}"
}
