/*
 * Exposes the sound on/off setting as a flow, and lets it be changed.
 */
package com.example.rutasonrisafsb.domain

import kotlinx.coroutines.flow.Flow

interface SoundSettingsRepository {
    val soundEnabled: Flow<Boolean>

    suspend fun setSoundEnabled(enabled: Boolean)
}
