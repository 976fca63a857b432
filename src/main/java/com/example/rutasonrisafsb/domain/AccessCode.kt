/*
 * Wraps a raw access code string in its own type without a runtime allocation.
 */
package com.example.rutasonrisafsb.domain

@JvmInline
value class AccessCode(val value: String)
