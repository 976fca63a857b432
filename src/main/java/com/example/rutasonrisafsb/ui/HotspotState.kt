/*
 * Carries a hotspot's description and status text plus an indicator, empty unless given.
 */
package com.example.rutasonrisafsb.ui

data class HotspotState(val description: String, val status: String, val indicator: String = "")
