/*
 * Lists the two ways an animated overlay can replay its frames.
 */
package com.example.rutasonrisafsb.ui

enum class AnimatedOverlayPlayback {
    LOOP,
    PERIODIC
}
