/*
 * Three daily brushing slots, each carrying a Spanish display label.
 */
package com.example.rutasonrisafsb.domain

enum class BrushingTime(val label: String) { MORNING("Mañana"), AFTERNOON("Tarde"), NIGHT("Noche") }
