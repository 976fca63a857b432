/*
 * Stores one sound on/off preference in a Preferences DataStore and exposes it as a flow that
 * re-emits whenever the value changes.
 */
package com.example.rutasonrisafsb.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.example.rutasonrisafsb.domain.SoundSettingsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LocalSoundSettingsRepository(private val store: DataStore<Preferences>) : SoundSettingsRepository {
    private val soundEnabledKey = booleanPreferencesKey("sound_enabled")
    /**
     * An absent key reads as true, so sound stays enabled until it is explicitly turned off.
     */
    override val soundEnabled: Flow<Boolean> = store.data.map { it[soundEnabledKey] ?: true }

    override suspend fun setSoundEnabled(enabled: Boolean) {
        store.edit { it[soundEnabledKey] = enabled }
    }
}
