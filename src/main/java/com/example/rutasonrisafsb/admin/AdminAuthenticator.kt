/*
 * Checks whether an admin code is accepted, returning true on success.
 */
package com.example.rutasonrisafsb.admin

interface AdminAuthenticator {
    fun verify(code: String): Boolean
}
