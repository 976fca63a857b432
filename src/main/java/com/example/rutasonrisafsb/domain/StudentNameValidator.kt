package com.example.rutasonrisafsb.domain

object StudentNameValidator {
    fun normalize(value: String): String = value.trim()

    fun isValid(value: String): Boolean {
        val normalized = normalize(value)
        // Counts code points, so a supplementary character counts once toward the 60.
        val characterCount = normalized.codePointCount(0, normalized.length)
        if (characterCount !in 1..60) return false

        // Un nombre infantil debe contener al menos una letra real de cualquier idioma.
        if (normalized.none { it.isLetter() }) return false

        // Allows only letters, combining marks, space, both apostrophes and hyphen, so digits
        // fail.
        return normalized.matches(Regex("[\\p{L}\\p{M} '’-]+"))
    }
}
