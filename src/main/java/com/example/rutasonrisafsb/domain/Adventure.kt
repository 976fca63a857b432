/*
 * Fixed catalogue of four worlds whose contiguous day ranges together cover days 1 through 30.
 */
package com.example.rutasonrisafsb.domain

object Adventure {
    val worlds = listOf(
        World(1, "Reino de la Sonrisa", 1..7),
        World(2, "Bosque Brillante", 8..14),
        World(3, "Ciudad de los Sueños", 15..21),
        World(4, "Castillo de los Guardianes", 22..30)
    )
}
