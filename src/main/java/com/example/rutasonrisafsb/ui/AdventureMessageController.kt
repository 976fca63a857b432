/*
 * Holds at most one temporary message with a timed expiry and exposes it as a StateFlow. Callers
 * fall back to their normal message through resolve.
 */
package com.example.rutasonrisafsb.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AdventureMessageController(private val scope: CoroutineScope) {
    private val current = MutableStateFlow<AdventureMessage?>(null)
    val temporary: StateFlow<AdventureMessage?> = current.asStateFlow()
    private var expiry: Job? = null

    /**
     * The priority check is strict, so an equal priority replaces the current message. With
     * nothing shown, the -1 fallback lets any priority of -1 or more through.
     */
    fun show(message: AdventureMessage, duration: Long = 4500) {
        // A message with lower priority never replaces the one being shown
        if ((current.value?.priority ?: -1) > message.priority) return
        // Cancelling the old timer first stops it from clearing the new message early.
        expiry?.cancel()
        current.value = message
        expiry = scope.launch {
            delay(duration)
            current.value = null
        }
    }

    fun clear() {
        expiry?.cancel()
        current.value = null
    }

    fun resolve(normal: AdventureMessage): AdventureMessage = current.value ?: normal
}
