/*
 * Exposes the current student profile, which is null when none exists, with suspend calls that
 * change it.
 */
package com.example.rutasonrisafsb.domain

import kotlinx.coroutines.flow.Flow

interface StudentProfileRepository {
    val profile: Flow<StudentProfile?>
    suspend fun activate(name: String, code: String)
    suspend fun editName(name: String)
    suspend fun resetActivation()
}
