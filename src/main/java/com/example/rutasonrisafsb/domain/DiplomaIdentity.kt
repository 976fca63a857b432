/*
 * Name and code pair shown on a completion diploma.
 */
package com.example.rutasonrisafsb.domain

data class DiplomaIdentity(
    val name: String,
    val code: String
)
