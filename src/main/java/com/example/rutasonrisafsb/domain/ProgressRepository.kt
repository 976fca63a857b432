/*
 * Reads and updates adventure progress per profile, and keeps a separate test name.
 */
package com.example.rutasonrisafsb.domain

import kotlinx.coroutines.flow.Flow

interface ProgressRepository {
    /** Progreso del perfil normal. */
    val progress: Flow<AdventureProgress>
        get() = observe(ProgressProfile.NORMAL)

    val testName: Flow<String>

    fun observe(profile: ProgressProfile): Flow<AdventureProgress>

    /**
     * Writes to NORMAL progress unless another profile is passed.
     */
    suspend fun setBrushing(day: Int, time: BrushingTime, checked: Boolean, profile: ProgressProfile = ProgressProfile.NORMAL)

    suspend fun setTestName(name: String)

    suspend fun copyNormalToTest()

    suspend fun resetTestProgress()
}
