/*
 * Holds the user mode in a StateFlow that starts as NORMAL. enter switches to ADMIN only when the
 * authenticator accepts the code, leaving the mode unchanged otherwise, and exit returns to
 * NORMAL.
 */
package com.example.rutasonrisafsb.admin

import com.example.rutasonrisafsb.domain.UserMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocalUserSession(
    private val authenticator: AdminAuthenticator = LocalAdminAuthenticator(),
) : UserSession {
    private val current = MutableStateFlow(UserMode.NORMAL)
    override val mode: StateFlow<UserMode> = current.asStateFlow()

    override fun enter(code: String): Boolean {
        if (!authenticator.verify(code)) return false
        current.value = UserMode.ADMIN
        return true
    }

    override fun exit() {
        current.value = UserMode.NORMAL
    }
}
