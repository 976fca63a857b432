/*
 * Describes a map rectangle by id; its indicator point defaults to x plus half the width, at y.
 */
package com.example.rutasonrisafsb.ui

data class MapHotspot(
    val id: Int,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val indicatorX: Float = x + width / 2f,
    val indicatorY: Float = y
)
