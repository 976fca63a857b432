/*
 * Checks access codes typed by users: input is trimmed and upper-cased, then must match the code
 * pattern and a numeric range.
 */
package com.example.rutasonrisafsb.domain

import java.util.Locale

object AccessCodeValidator {
    /**
     * Allows a number from 1 to 9999 with no leading zero.
     */
    private val codeRegex = Regex("FSB[1-9][0-9]{0,3}")

    fun normalize(value: String): String = value.trim().uppercase(Locale.ROOT)

    fun isValid(value: String): Boolean {
        val normalized = normalize(value)
        if (!codeRegex.matches(normalized)) return false
        val number = normalized.substring(3).toIntOrNull() ?: 0
        // The regex allows up to 9999, so this caps it, e.g. "fsb5001" is rejected.
        return number in 1..5000
    }
}
