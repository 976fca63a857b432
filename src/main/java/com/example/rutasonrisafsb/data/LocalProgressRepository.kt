/*
 * Stores a 30-day checklist of morning, afternoon and night brushing in a Preferences DataStore,
 * keeping two parallel copies: NORMAL uses bare keys and any other profile uses the "admin_test_"
 * prefix. observe rebuilds the whole 30-day map and route dates from each snapshot. setBrushing
 * writes one slot and stamps the route start and completion times from the injected clock. The
 * first setBrushing for a profile records unknown-date flags, so progress saved before dates were
 * tracked never gets a made-up timestamp. resetTestProgress and copyNormalToTest write only the
 * test copy.
 */
package com.example.rutasonrisafsb.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.example.rutasonrisafsb.domain.AdventureProgress
import com.example.rutasonrisafsb.domain.BrushingTime
import com.example.rutasonrisafsb.domain.DayProgress
import com.example.rutasonrisafsb.domain.ProgressProfile
import com.example.rutasonrisafsb.domain.ProgressRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

val Context.adventureDataStore: DataStore<Preferences> by preferencesDataStore(name = "adventure_progress")

class LocalProgressRepository(
    private val store: DataStore<Preferences>,
    private val now: () -> Long = System::currentTimeMillis,
) : ProgressRepository {
    // Has no profile prefix, so both profiles share one name; an unset key is emitted as an empty
    // string.
    private val nameKey = stringPreferencesKey("admin_test_diploma_name")

    override val testName: Flow<String> = store.data.map { it[nameKey].orEmpty() }

    private fun prefix(profile: ProgressProfile) =
        if (profile == ProgressProfile.NORMAL) "" else "admin_test_"

    private fun key(day: Int, time: BrushingTime, profile: ProgressProfile) =
        booleanPreferencesKey("${prefix(profile)}day_${day}_${time.name}")

    private fun started(profile: ProgressProfile) =
        longPreferencesKey("${prefix(profile)}route_started_at")

    private fun completed(profile: ProgressProfile) =
        longPreferencesKey("${prefix(profile)}route_completed_at")

    private fun initialized(profile: ProgressProfile) =
        booleanPreferencesKey("${prefix(profile)}route_dates_initialized")

    private fun unknownStart(profile: ProgressProfile) =
        booleanPreferencesKey("${prefix(profile)}route_start_unknown")

    private fun unknownEnd(profile: ProgressProfile) =
        booleanPreferencesKey("${prefix(profile)}route_end_unknown")

    // Every day 1..30 is always present in the map, and a missing key reads as false, so an empty
    // store yields 30 all-false days and null dates.
    override fun observe(profile: ProgressProfile): Flow<AdventureProgress> =
        store.data.map { preferences ->
            AdventureProgress(
                days = (1..30).associateWith { day ->
                    DayProgress(
                        preferences[key(day, BrushingTime.MORNING, profile)] ?: false,
                        preferences[key(day, BrushingTime.AFTERNOON, profile)] ?: false,
                        preferences[key(day, BrushingTime.NIGHT, profile)] ?: false,
                    )
                },
                routeStartedAt = preferences[started(profile)],
                routeCompletedAt = preferences[completed(profile)],
                startDateUnknown = preferences[unknownStart(profile)] ?: false,
            )
        }

    override suspend fun setBrushing(
        day: Int,
        time: BrushingTime,
        checked: Boolean,
        profile: ProgressProfile,
    ) {
        // Throws IllegalArgumentException for a day such as 0 or 31 before anything is written.
        require(day in 1..30)
        store.edit { preferences ->
            // On the first edit, flag the dates as unknown when progress already exists without a recorded date.
            if (preferences[initialized(profile)] != true) {
                preferences[unknownStart(profile)] =
                    (1..30).any { value -> BrushingTime.entries.any { preferences[key(value, it, profile)] == true } } &&
                        preferences[started(profile)] == null
                // True only when all three day-30 slots are already checked but no completion time
                // exists.
                preferences[unknownEnd(profile)] =
                    (BrushingTime.entries.all { preferences[key(30, it, profile)] == true }) &&
                        preferences[completed(profile)] == null
                preferences[initialized(profile)] = true
            }

            // Read before the overwrite so that only a false-to-true change can stamp a date.
            val existing = preferences[key(day, time, profile)] == true
            preferences[key(day, time, profile)] = checked
            // The start is stamped on the first new check of any day-1 slot, but only while no
            // start exists and the start is not marked unknown; unchecking never clears it.
            if (checked && !existing && day == 1 && preferences[started(profile)] == null &&
                preferences[unknownStart(profile)] != true
            ) {
                preferences[started(profile)] = now()
            }
            // Completion needs all three day-30 slots true after this write. For example, with
            // morning and afternoon already checked, checking night stamps now().
            if (checked && !existing && day == 30 && preferences[completed(profile)] == null &&
                preferences[unknownEnd(profile)] != true &&
                BrushingTime.entries.all { preferences[key(30, it, profile)] == true }
            ) {
                preferences[completed(profile)] = now()
            }
        }
    }

    override suspend fun resetTestProgress() {
        val profile = ProgressProfile.ADMIN_TEST
        // All removals run in one edit, so observers never see a half-cleared test profile.
        store.edit { preferences ->
            (1..30).forEach { day -> BrushingTime.entries.forEach { preferences.remove(key(day, it, profile)) } }
            preferences.remove(started(profile))
            preferences.remove(completed(profile))
            preferences.remove(initialized(profile))
            preferences.remove(unknownStart(profile))
            preferences.remove(unknownEnd(profile))
        }
    }

    override suspend fun copyNormalToTest() {
        val source = ProgressProfile.NORMAL
        val target = ProgressProfile.ADMIN_TEST
        store.edit { preferences ->
            (1..30).forEach { day -> BrushingTime.entries.forEach {
                // Missing source slots are written to the target as explicit false.
                preferences[key(day, it, target)] = preferences[key(day, it, source)] ?: false
            }}
            // Target dates are cleared first so that a source without dates does not leave old
            // test dates behind.
            preferences.remove(started(target)); preferences.remove(completed(target))
            preferences[started(source)]?.let { preferences[started(target)] = it }
            preferences[completed(source)]?.let { preferences[completed(target)] = it }
            // The flags are copied so that the test profile skips or repeats first-edit
            // initialization exactly as the normal profile would.
            preferences[initialized(target)] = preferences[initialized(source)] ?: false
            preferences[unknownStart(target)] = preferences[unknownStart(source)] ?: false
            preferences[unknownEnd(target)] = preferences[unknownEnd(source)] ?: false
        }
    }

    override suspend fun setTestName(name: String) {
        store.edit { it[nameKey] = name }
    }
}
