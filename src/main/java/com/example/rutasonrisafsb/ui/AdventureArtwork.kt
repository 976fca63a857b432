/*
 * Holds the drawable resource IDs for the general map, daily brushing, diploma and each world's
 * artwork.
 */
package com.example.rutasonrisafsb.ui

import com.example.rutasonrisafsb.R

object AdventureArtwork {
    val general: Int = R.drawable.mapa_general

    val daily: Int = R.drawable.cepillado_diario

    val diploma: Int = R.drawable.diploma_guardian_dorado

    val worlds: List<Int> = listOf(
        R.drawable.mundo_1,
        R.drawable.mundo_2,
        R.drawable.mundo_3,
        R.drawable.mundo_4
    )
}
