/*
 * Describes one animated overlay: its position and size, its frame list with a duration for each
 * frame, its playback mode with delay and pause, its opacity, and optional flow and float motion.
 */
package com.example.rutasonrisafsb.ui

data class AnimatedOverlaySpec(
    val id: String,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val frames: List<Int>,
    val frameDurationMs: Long,
    val playback: AnimatedOverlayPlayback = AnimatedOverlayPlayback.LOOP,
    val initialDelayMs: Long = 0L,
    val pauseDurationMs: Long = 0L,
    val alpha: Float = 1f,
    val flowOffsetDp: Float = 0f,
    val flowDurationMs: Int = 700,
    val verticalDriftDp: Float = 0f,
    val floatDurationMs: Int = 3_000,
    val decorative: Boolean = true
)
