package com.example.rutasonrisafsb.navigation

import androidx.compose.material3.SnackbarHostState

suspend fun showSnackbarMessage(snackbar: SnackbarHostState, message: String) {
    // Replace any snackbar still on screen with the new message
    snackbar.currentSnackbarData?.dismiss()
    // showSnackbar suspends until this message is dismissed or times out.
    snackbar.showSnackbar(message)
}
