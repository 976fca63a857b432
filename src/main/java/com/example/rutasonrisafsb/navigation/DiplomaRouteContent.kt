/*
 * Shows the diploma route. It builds the diploma identity from the mode, the student profile and
 * the test name. It shows the diploma screen only when the policy allows it for the current
 * progress and mode; otherwise it shows the locked screen.
 */
package com.example.rutasonrisafsb.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.example.rutasonrisafsb.domain.diplomaIdentity
import com.example.rutasonrisafsb.ui.AdventureUiState
import com.example.rutasonrisafsb.ui.AdventureViewModel
import com.example.rutasonrisafsb.ui.DiplomaScreen
import com.example.rutasonrisafsb.ui.LockedScreen
import com.example.rutasonrisafsb.ui.StudentProfileState

/** El diploma solo se muestra si la política lo permite. */
internal class DiplomaRouteContent(
    private val model: AdventureViewModel,
    private val uiState: State<AdventureUiState>,
    private val profileState: State<StudentProfileState>,
) {
    @Composable
    context(_: AnimatedContentScope)
    fun Content(backStack: NavBackStackEntry) {
        // The identity is built on every composition, even when the diploma turns out to be
        // locked.
        val identity = diplomaIdentity(
            mode = uiState.value.mode,
            profile = profileState.value.profile,
            testName = uiState.value.testName,
        )
        if (!model.policy.isDiplomaAvailable(uiState.value.progress, uiState.value.mode)) {
            LockedScreen()
        } else {
            // Only the identity's name and code reach the screen, together with the full progress.
            DiplomaScreen(identity.name, identity.code, uiState.value.progress)
        }
    }
}
