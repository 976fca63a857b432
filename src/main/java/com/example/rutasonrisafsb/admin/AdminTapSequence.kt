/*
 * Returns true on the fifth tap within 3000 ms of the first; a later tap or a backwards timestamp
 * restarts the count at that tap.
 */
package com.example.rutasonrisafsb.admin

class AdminTapSequence {
    private var count = 0
    private var start = 0L

    fun tap(now: Long): Boolean {
        if (count == 0 || now - start > 3_000L || now < start) {
            start = now
            count = 0
        }
        count++
        if (count < 5) return false
        count = 0
        return true
    }

    fun reset() {
        start = 0L
        count = 0
    }
}
