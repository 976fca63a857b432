/*
 * Enumerates the four states that Brillit can be in.
 */
package com.example.rutasonrisafsb.ui

enum class BrillitState { NORMAL, HAPPY, CELEBRATING, LOCKED }
