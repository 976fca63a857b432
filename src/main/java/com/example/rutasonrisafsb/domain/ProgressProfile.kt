/*
 * Selects which stored progress set the progress repository reads or writes.
 */
package com.example.rutasonrisafsb.domain

enum class ProgressProfile {
    NORMAL,
    ADMIN_TEST
}
