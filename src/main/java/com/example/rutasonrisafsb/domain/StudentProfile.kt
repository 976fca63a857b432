package com.example.rutasonrisafsb.domain

/**
 * accessCode is a plain String here, unlike the AccessCode on Participant.
 */
data class StudentProfile(
    val studentName: String,
    val accessCode: String,
    val activationTimestamp: Long
)

/**
 * ADMIN ignores profile; in NORMAL a missing profile gives an empty name and code.
 */
fun diplomaIdentity(mode: UserMode, profile: StudentProfile?, testName: String): DiplomaIdentity =
    when (mode) {
        UserMode.ADMIN -> {
            // En administración se usa el nombre de prueba o uno genérico si está vacío.
            DiplomaIdentity(testName.ifBlank { "NOMBRE DEL NIÑO" }, "")
        }
        UserMode.NORMAL -> DiplomaIdentity(profile?.studentName.orEmpty(), profile?.accessCode.orEmpty())
    }

/**
 * Admins may enter without a profile; normal users need one.
 */
fun canEnterAdventure(mode: UserMode, profile: StudentProfile?): Boolean =
    mode == UserMode.ADMIN || profile != null
