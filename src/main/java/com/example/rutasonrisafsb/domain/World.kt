/*
 * Describes a world by its id, name and range of days.
 */
package com.example.rutasonrisafsb.domain

data class World(
    val id: Int,
    val name: String,
    val days: IntRange
)
