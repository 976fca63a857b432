/*
 * Fixed bank details for donations, shown to the user.
 */
package com.example.rutasonrisafsb.domain

object FoundationDonationInfo {
    const val bankName = "BBVA"
    const val accountType = "AHORROS"
    const val accountHolder = "ENTIDAD DE EJEMPLO"
    const val displayAccountNumber = "000 0000 00"
    /**
     * Strips the display spacing so the copied number is digits only.
     */
    val copyAccountNumber: String get() = displayAccountNumber.replace(" ", "")
}
