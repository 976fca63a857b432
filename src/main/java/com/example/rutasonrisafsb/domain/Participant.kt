/*
 * Holds a participant's identifier and name, with school and access code optional.
 */
package com.example.rutasonrisafsb.domain

data class Participant(
    val id: String,
    val name: String,
    val school: School?,
    val accessCode: AccessCode?
)
