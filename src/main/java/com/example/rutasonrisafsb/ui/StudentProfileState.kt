/*
 * Screen state for a student profile; it defaults to loading, with no profile, save or error.
 */
package com.example.rutasonrisafsb.ui

import com.example.rutasonrisafsb.domain.StudentProfile

data class StudentProfileState(
    val profile: StudentProfile? = null,
    val loading: Boolean = true,
    val saving: Boolean = false,
    val error: String? = null
)
