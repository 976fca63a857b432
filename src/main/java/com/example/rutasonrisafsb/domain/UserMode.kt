/*
 * Switches between normal use and ADMIN, which can enter the adventure without a profile.
 */
package com.example.rutasonrisafsb.domain

enum class UserMode { NORMAL, ADMIN }
