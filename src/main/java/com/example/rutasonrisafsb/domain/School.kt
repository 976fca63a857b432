package com.example.rutasonrisafsb.domain

/**
 * The school a participant belongs to; only its name is kept.
 */
data class School(val name: String)
