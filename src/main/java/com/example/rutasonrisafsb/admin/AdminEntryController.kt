/*
 * Decides when the hidden admin entry is shown: menu taps feed an AdminTapSequence, and a
 * completed sequence keeps the entry visible for visibilityMillis. Each query first expires a
 * lapsed window, and passing adminActive as true makes onMenuTap and isVisible hide it and clear
 * the tap count. With the defaults, a completing tap at 2000 ms keeps it visible until 12000 ms.
 */
package com.example.rutasonrisafsb.admin

class AdminEntryController(
    private val tapSequence: AdminTapSequence = AdminTapSequence(),
    private val visibilityMillis: Long = VISIBILITY_MILLIS,
) {
    private var visibleUntil = 0L

    fun onMenuTap(now: Long, adminActive: Boolean): Boolean {
        if (adminActive) {
            hide()
            return false
        }
        expire(now)
        // While already visible, taps return true without feeding the sequence.
        if (visibleUntil > now) return true

        if (tapSequence.tap(now)) {
            visibleUntil = now + visibilityMillis
        }
        return isVisible(now, adminActive)
    }

    fun isVisible(now: Long, adminActive: Boolean): Boolean {
        if (adminActive) {
            hide()
            return false
        }
        expire(now)
        return visibleUntil > now
    }

    fun remainingMillis(now: Long): Long = (visibleUntil - now).coerceAtLeast(0L)

    fun resetSequence() {
        tapSequence.reset()
    }

    fun hide() {
        visibleUntil = 0L
        tapSequence.reset()
    }

    private fun expire(now: Long) {
        if (visibleUntil > 0L && now >= visibleUntil) {
            hide()
        }
    }

    companion object {
        const val VISIBILITY_MILLIS = 10_000L
    }
}
