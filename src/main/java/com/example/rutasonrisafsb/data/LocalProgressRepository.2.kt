package com.example.rutasonrisafsb.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Top-level delegate keeps one DataStore per process for this file name.
 */
val Context.adventureDataStore: DataStore<Preferences> by preferencesDataStore(name = "adventure_progress")
