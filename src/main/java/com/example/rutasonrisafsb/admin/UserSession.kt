/*
 * Exposes the observable user mode and operations to enter or leave admin mode.
 */
package com.example.rutasonrisafsb.admin

import com.example.rutasonrisafsb.domain.UserMode
import kotlinx.coroutines.flow.StateFlow

interface UserSession {
    val mode: StateFlow<UserMode>
    fun enter(code: String): Boolean
    fun exit()
}
