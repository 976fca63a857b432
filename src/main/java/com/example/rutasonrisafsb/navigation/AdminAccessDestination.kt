/*
 * Connects the admin code screen to navigation: each submitted code goes to enterAdmin on the view
 * model, and the back action pops the back stack.
 */
package com.example.rutasonrisafsb.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.rutasonrisafsb.ui.AdminAccessScreen
import com.example.rutasonrisafsb.ui.AdventureViewModel

@Composable
fun AnimatedContentScope.AdminAccessDestination(
    model: AdventureViewModel,
    go: (String) -> Unit,
    showMessage: (String) -> Unit,
    nav: NavHostController,
    entry: NavBackStackEntry
) {
    AdminAccessScreen(
        // Returns whether the code unlocked admin mode
        { code ->
            val success = model.enterAdmin(code)
            // On a failed code nothing navigates and no message shows, and the screen just gets
            // false back.
            if (success) {
                go("map")
                showMessage("Modo administrador activado")
            }
            success
        },
        { nav.popBackStack() }
    )
}
