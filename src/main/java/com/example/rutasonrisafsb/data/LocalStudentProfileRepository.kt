/*
 * Persists a student's activation as three DataStore entries (name, access code, activation time)
 * and exposes them as a nullable profile flow. Activation writes all three at once and refuses to
 * overwrite a stored code. Name edits need an existing activation. Reset removes the entries, so
 * the flow goes back to null and activation can happen again.
 */
package com.example.rutasonrisafsb.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.rutasonrisafsb.domain.AccessCodeValidator
import com.example.rutasonrisafsb.domain.StudentNameValidator
import com.example.rutasonrisafsb.domain.StudentProfile
import com.example.rutasonrisafsb.domain.StudentProfileRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LocalStudentProfileRepository(
    private val store: DataStore<Preferences>,
    private val now: () -> Long = System::currentTimeMillis,
) : StudentProfileRepository {
    private val nameKey = stringPreferencesKey("student_profile_name")
    private val codeKey = stringPreferencesKey("student_profile_code")
    private val timestampKey = longPreferencesKey("student_profile_activated_at")

    override val profile: Flow<StudentProfile?> = store.data.map { prefs ->
        val name = prefs[nameKey]
        val code = prefs[codeKey]
        val timestamp = prefs[timestampKey]
        // A profile appears only when all three entries exist and the stored name and code still
        // pass validation; any missing or invalid entry yields null rather than a partial profile.
        if (name != null && code != null && timestamp != null && StudentNameValidator.isValid(name) && AccessCodeValidator.isValid(code)) {
            StudentProfile(name, code, timestamp)
        } else null
    }

    override suspend fun activate(name: String, code: String) {
        // The raw inputs are validated before they are normalized, and require throws
        // IllegalArgumentException before the store is touched.
        require(StudentNameValidator.isValid(name))
        require(AccessCodeValidator.isValid(code))
        // The check runs inside the edit transaction, so an already stored code makes the whole
        // edit throw IllegalStateException and nothing is written.
        store.edit { prefs ->
            check(prefs[codeKey] == null) { "El dispositivo ya está activado" }
            prefs[nameKey] = StudentNameValidator.normalize(name)
            prefs[codeKey] = AccessCodeValidator.normalize(code)
            // The timestamp comes from the injected clock, which defaults to wall-clock
            // milliseconds.
            prefs[timestampKey] = now()
        }
    }

    override suspend fun editName(name: String) {
        require(StudentNameValidator.isValid(name))
        // Editing throws IllegalStateException unless a code is already stored; only the name
        // entry changes.
        store.edit { prefs ->
            check(prefs[codeKey] != null)
            prefs[nameKey] = StudentNameValidator.normalize(name)
        }
    }

    override suspend fun resetActivation() {
        store.edit { prefs ->
            prefs.remove(nameKey)
            prefs.remove(codeKey)
            prefs.remove(timestampKey)
        }
    }
}
