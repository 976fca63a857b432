/*
 * A typed message text with an icon, an optional count and a priority that defaults to 0.
 */
package com.example.rutasonrisafsb.ui

data class AdventureMessage(
    val type: AdventureMessageType,
    val text: String,
    val icon: String = "✦",
    val count: String? = null,
    val priority: Int = 0
)
