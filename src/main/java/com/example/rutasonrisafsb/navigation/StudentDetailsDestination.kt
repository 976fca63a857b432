/*
 * Renders the student details screen from snapshots of the profile, UI and progress states, and
 * passes name edits straight to the profile view model's editName.
 */
package com.example.rutasonrisafsb.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.example.rutasonrisafsb.domain.AdventureProgress
import com.example.rutasonrisafsb.domain.UserMode
import com.example.rutasonrisafsb.ui.AdventureUiState
import com.example.rutasonrisafsb.ui.StudentDetailsScreen
import com.example.rutasonrisafsb.ui.StudentProfileState
import com.example.rutasonrisafsb.ui.StudentProfileViewModel

@Composable
fun AnimatedContentScope.StudentDetailsDestination(
    profiles: StudentProfileViewModel,
    profileState: State<StudentProfileState>,
    uiState: State<AdventureUiState>,
    realProgress: State<AdventureProgress>,
    entry: NavBackStackEntry
) {
    // Reading each State's value here makes this destination recompose whenever the profile, mode
    // or progress changes, and the flag is true only in UserMode.ADMIN.
    StudentDetailsScreen(
        profileState.value,
        uiState.value.mode == UserMode.ADMIN,
        profiles::editName,
        realProgress.value
    )
}
