/*
 * Builds the entries of the app's overflow dropdown, switching between a normal list and an admin
 * list of test tools by the current user mode. The public extension function takes the navigation
 * controller, view model, UI state and the menu's mutable flags, wraps them in a private holder
 * class and calls that class's invoke operator inside the caller's ColumnScope. Ordinary entries
 * clear the admin entry sequence, close the menu and navigate by route string. Admin entries
 * either jump through the supplied go callback or close the menu and set adminDialog to a key
 * string ("name", "copy", "reset", "activation") for the caller to act on.
 */
package com.example.rutasonrisafsb.navigation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.example.rutasonrisafsb.admin.AdminEntryController
import com.example.rutasonrisafsb.domain.Adventure
import com.example.rutasonrisafsb.domain.UserMode
import com.example.rutasonrisafsb.ui.AdventureUiState
import com.example.rutasonrisafsb.ui.AdventureViewModel
import com.example.rutasonrisafsb.ui.StudentProfileState

/**
 * Holds the menu's dependencies and shared state so the composable body can read them as fields;
 * every flag is owned by the caller and only written here.
 */
private class AdventureMenuContent(
    private val adminEntry: AdminEntryController,
    private val nav: NavHostController,
    private val model: AdventureViewModel,
    private val go: (String) -> Unit,
    private val state: State<AdventureUiState>,
    private val showMessage: (String) -> Unit,
    private val menu: MutableState<Boolean>,
    private val adminEntryVisible: MutableState<Boolean>,
    private val adminAccessDialog: MutableState<Boolean>,
    private val nameDraft: MutableState<String>,
    private val adminDialog: MutableState<String?>,
    private val profileState: State<StudentProfileState>
) {
    /**
     * Reads state.value and profileState.value directly, so recomposition after those states
     * change rebuilds the list with the new labels, visibility and enabled flags.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // popBackStack with inclusive = false returns to the existing "map" destination and keeps
        // it on the stack rather than pushing a new copy.
        DropdownMenuItem(
            text = { Text("Mapa principal") },
            onClick = {
                adminEntry.resetSequence()
                menu.value = false
                nav.popBackStack("map", inclusive = false)
            }
        )
        DropdownMenuItem(
            text = { Text("Apoyo al desarrollo") },
            onClick = {
                adminEntry.resetSequence()
                menu.value = false
                nav.navigate("donations") { launchSingleTop = true }
            }
        )
        // The route is "student" in both modes; only the label differs in admin mode.
        DropdownMenuItem(
            text = {
                Text(if (state.value.mode == UserMode.ADMIN) "Perfil de prueba" else "Mi perfil")
            },
            onClick = {
                adminEntry.resetSequence()
                menu.value = false
                nav.navigate("student") { launchSingleTop = true }
            }
        )
        // Shown only in NORMAL mode, and only when the view model's policy reports the diploma
        // available for the current progress and mode.
        if (
            state.value.mode == UserMode.NORMAL &&
            model.policy.isDiplomaAvailable(state.value.progress, state.value.mode)
        ) {
            DropdownMenuItem(
                text = { Text("Ver certificado") },
                onClick = {
                    adminEntry.resetSequence()
                    menu.value = false
                    nav.navigate("diploma") { launchSingleTop = true }
                }
            )
        }
        // Unlike the navigation entries, this does not reset the admin entry sequence; it closes
        // the menu and raises the access dialog flag instead.
        if (state.value.mode == UserMode.NORMAL && adminEntryVisible.value) {
            DropdownMenuItem(
                text = { Text("Acceso administrador") },
                onClick = {
                    menu.value = false
                    adminAccessDialog.value = true
                }
            )
        }
        // Test tools, shown only in admin mode
        if (state.value.mode == UserMode.ADMIN) {
            HorizontalDivider()
            Text(
                text = "HERRAMIENTAS DE PRUEBA",
                modifier = Modifier.padding(12.dp),
                style = MaterialTheme.typography.labelSmall
            )
            DropdownMenuItem(
                text = { Text("Atlas del entrenador") },
                onClick = { go("map") }
            )
            // Adds one entry per world, routed by id, so a world with id 3 gives the label "Mundo
            // 3" and the route "world/3".
            Adventure.worlds.forEach { world ->
                DropdownMenuItem(
                    text = { Text("Mundo ${world.id}") },
                    onClick = { go("world/${world.id}") }
                )
            }
            DropdownMenuItem(
                text = { Text("Sello 30 Rutas") },
                onClick = { go("day/30") }
            )
            DropdownMenuItem(
                text = { Text("Diploma") },
                onClick = { go("diploma") }
            )
            // Copies the current test name into the draft before opening the "name" dialog, so the
            // dialog starts from the stored value; disabled while loading or saving.
            DropdownMenuItem(
                text = { Text("Editar nombre de prueba") },
                enabled = !state.value.loading && !state.value.saving,
                onClick = {
                    menu.value = false
                    nameDraft.value = state.value.testName
                    adminDialog.value = "name"
                }
            )
            // Only sets the "copy" dialog key; the copy itself is left to whatever handles that
            // key.
            DropdownMenuItem(
                text = { Text("Copiar estado hacia prueba") },
                enabled = !state.value.loading && !state.value.saving,
                onClick = {
                    menu.value = false
                    adminDialog.value = "copy"
                }
            )
            DropdownMenuItem(
                text = { Text("Reiniciar viaje de prueba") },
                enabled = !state.value.loading && !state.value.saving,
                onClick = {
                    menu.value = false
                    adminDialog.value = "reset"
                }
            )
            // Enabled only once a student profile is loaded and no profile save is in progress.
            DropdownMenuItem(
                text = { Text("Factor de activación") },
                enabled = !profileState.value.saving &&
                    profileState.value.profile != null,
                onClick = {
                    menu.value = false
                    adminDialog.value = "activation"
                }
            )
            // Disabled while either the adventure state or the profile is saving.
            DropdownMenuItem(
                text = { Text("Salir de administrador") },
                enabled = !state.value.saving && !profileState.value.saving,
                onClick = {
                    if (model.exitAdmin()) {
                        // Hides the admin entry and clears the visibility, access dialog and
                        // pending dialog key, so no admin entry or dialog lingers after returning
                        // to NORMAL mode.
                        adminEntry.hide()
                        adminEntryVisible.value = false
                        adminAccessDialog.value = false
                        adminDialog.value = null
                        go("map")
                        showMessage("Modo administrador desactivado")
                    }
                }
            )
        }
    }
}

/** Places the menu entries in the dropdown's column. */
@Composable
internal fun ColumnScope.adminMenuContent(
    adminEntry: AdminEntryController,
    nav: NavHostController,
    model: AdventureViewModel,
    go: (String) -> Unit,
    uiState: State<AdventureUiState>,
    showMessage: (String) -> Unit,
    menu: MutableState<Boolean>,
    adminEntryVisible: MutableState<Boolean>,
    adminAccessDialog: MutableState<Boolean>,
    nameDraft: MutableState<String>,
    adminDialog: MutableState<String?>,
    profileState: State<StudentProfileState>
) {
    // Builds a fresh holder on each composition and calls its ColumnScope extension operator
    // through with, so the entries are placed in this receiver's column.
    with(
        AdventureMenuContent(
            adminEntry, nav, model, go, uiState, showMessage, menu, adminEntryVisible,
            adminAccessDialog, nameDraft, adminDialog, profileState
        )
    ) { invoke() }
}
