/*
 * Adds a hidden tap gesture to a modifier. Each tap's elapsed-realtime timestamp goes to an
 * AdminTapSequence, and openAccess runs when tap returns true.
 */
package com.example.rutasonrisafsb.ui

import android.os.SystemClock
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.example.rutasonrisafsb.admin.AdminTapSequence

@Composable
fun Modifier.adminAccessGesture(
    enabled: Boolean = true,
    openAccess: () -> Unit
): Modifier {
    // Keyed on enabled, so toggling it starts a fresh sequence and drops partial taps.
    val sequence = remember(enabled) { AdminTapSequence() }
    // Lets the latest callback run without restarting pointerInput, which is keyed only on
    // sequence.
    val currentOpenAccess = rememberUpdatedState(openAccess)
    if (!enabled) return this

    return pointerInput(sequence) {
        detectTapGestures {
            if (sequence.tap(SystemClock.elapsedRealtime())) {
                currentOpenAccess.value()
            }
        }
    }
}
