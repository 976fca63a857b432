/*
 * A day's state, derived from how many brushings are checked.
 */
package com.example.rutasonrisafsb.domain

enum class DayStatus { PENDING, IN_PROGRESS, COMPLETED }
