/*
 * Checks, under Robolectric, the access-code and student-name validators and the local profile
 * repository's rules. A second activation fails and keeps the first profile. Stored data with a
 * missing or out-of-range field reads as no profile. Editing a name before activation fails and
 * writes nothing. Each repository test uses its own temporary DataStore, so no test sees another's
 * data.
 */
package com.example.rutasonrisafsb

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.rutasonrisafsb.data.LocalStudentProfileRepository
import com.example.rutasonrisafsb.domain.AccessCodeValidator
import com.example.rutasonrisafsb.domain.StudentNameValidator
import com.example.rutasonrisafsb.domain.StudentProfile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules activation and the profile rest on. */
@RunWith(RobolectricTestRunner::class)
class ProfileRulesTest {
    @Test
    fun accessCodesRunFromFsb1ToFsb5000WithoutLeadingZeros() {
        // Input is trimmed and case-insensitive, as " fsb42 " shows; FSB1 and FSB5000 are the two
        // ends of the accepted range.
        listOf("FSB1", " fsb42 ", "FSB5000").forEach { assertTrue(it, AccessCodeValidator.isValid(it)) }
        // FSB0 and FSB5001 lie just outside the range, FSB07 has a leading zero, and an inner
        // space or another prefix also fails.
        listOf("", "FSB", "FSB0", "FSB07", "FSB5001", "FSB10000", "FSB 42", "ABC42").forEach {
            assertFalse(it, AccessCodeValidator.isValid(it))
        }
        assertEquals("FSB42", AccessCodeValidator.normalize(" fsb42 "))
    }

    @Test
    fun namesNeedALetterAndAtMostSixtyCharacters() {
        listOf("Ana", " Ana María ", "O'Neil-Núñez", "Jose\u0301", "a".repeat(60), "a".repeat(59) + "𝒜")
            .forEach { assertTrue(it, StudentNameValidator.isValid(it)) }
        // Digits, an underscore, or only punctuation fail, and 61 code points is one over the
        // limit.
        listOf("", "   ", "R2D2", "'-", "a".repeat(61), "a".repeat(60) + "𝒜", "Ana_María").forEach {
            assertFalse(it, StudentNameValidator.isValid(it))
        }
    }

    @Test
    fun aSecondActivationIsRefusedAndTheFirstProfileStays() = runBlocking {
        // The lambda fixes the activation time at 1 000, which the expected profile below checks.
        val repository = LocalStudentProfileRepository(temporaryStore()) { 1_000L }
        repository.activate(" Ana ", " fsb42 ")
        // assertThrows takes a plain function, so the suspend call needs its own runBlocking.
        assertThrows(IllegalStateException::class.java) { runBlocking { repository.activate("Luis", "FSB7") } }
        assertEquals(StudentProfile("Ana", "FSB42", 1_000L), repository.profile.first())
    }

    @Test
    fun partialOrNoLongerValidStoredDataReadsAsNoProfile() = runBlocking {
        val store = temporaryStore()
        val repository = LocalStudentProfileRepository(store)
        // Name and code without the activation time count as partial data.
        store.edit { it[stringPreferencesKey("student_profile_name")] = "Ana"; it[stringPreferencesKey("student_profile_code")] = "FSB42" }
        assertNull(repository.profile.first())
        // With all three keys present, the code FSB9999 is outside the valid range, so the profile
        // still reads as null.
        store.edit { it[longPreferencesKey("student_profile_activated_at")] = 5L; it[stringPreferencesKey("student_profile_code")] = "FSB9999" }
        assertNull(repository.profile.first())
    }

    @Test
    fun editingTheNameBeforeActivationIsRefused() = runBlocking {
        val store = temporaryStore()
        val repository = LocalStudentProfileRepository(store)
        assertThrows(IllegalStateException::class.java) { runBlocking { repository.editName("Ana") } }
        // The store is still empty, so the refused edit wrote no key.
        assertTrue(store.data.first().asMap().isEmpty())
    }
}
