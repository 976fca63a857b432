package com.example.rutasonrisafsb.domain

/**
 * accessCode is a plain String here, unlike the AccessCode on Participant.
 */
data class StudentProfile(
    val studentName: String,
    val accessCode: String,
    val activationTimestamp: Long
)
