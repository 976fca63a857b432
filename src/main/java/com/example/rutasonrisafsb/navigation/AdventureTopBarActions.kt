/*
 * Builds the adventure top bar's action row: a sound on/off button, a day counter shown only on
 * the "map" route, and a menu button that opens a dropdown of admin content. Every input comes
 * from one AdventureTopBarActions holder. Its State fields are read during composition, so the row
 * recomposes when the sound setting, the back stack entry or the UI state changes. The sound
 * button writes through SoundSettingsRepository in a coroutine instead of flipping local state, so
 * the icon changes only once soundEnabled carries the new value.
 */
package com.example.rutasonrisafsb.navigation

import android.os.SystemClock
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.rutasonrisafsb.admin.AdminEntryController
import com.example.rutasonrisafsb.domain.SoundSettingsRepository
import com.example.rutasonrisafsb.ui.AdventureUiState
import com.example.rutasonrisafsb.ui.AdventureViewModel
import com.example.rutasonrisafsb.ui.StudentProfileState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Sound toggle, progress counter and menu placed in the adventure top bar. */
@Composable
internal fun AdventureTopBarActions.adventureTopBarActions(content: RowScope) {
    with(content) {
        // The lambda reads soundEnabled.value when clicked, not when created, so it always inverts
        // the current setting: true leads to setSoundEnabled(false). The trailing Unit makes it
        // return Unit instead of the Job from launch, which fits onClick.
        val onSoundToggle = remember(scope, soundSettings, soundEnabled) {
            { scope.launch { soundSettings.setSoundEnabled(!soundEnabled.value) }; Unit }
        }
        val soundSemantics =
            remember<SemanticsPropertyReceiver.() -> Unit>(soundEnabled) {
                {
                    // The description names what a tap will do rather than the current state, so
                    // while sound is on it reads "Silenciar sonido".
                    contentDescription =
                        if (soundEnabled.value) "Silenciar sonido" else "Activar sonido"
                }
            }
        IconButton(
            onClick = onSoundToggle,
            modifier = Modifier.semantics(properties = soundSemantics),
        ) { soundToggleIcon(soundEnabled = soundEnabled.value) }
        // The route is null before any back stack entry exists or when the destination has no
        // route, and then the counter is hidden.
        val route = entry.value?.destination?.route
        if (route == "map") {
            // Shows completedDays over a fixed 30 without clamping: 12 gives "12/30".
            Text(
                text = "${uiState.value.progress.completedDays}/30",
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // adminActive is a plain Boolean captured by value, so it is a remember key; without it
        // the lambda would keep the first value it saw.
        val onMenuTap =
            remember(adminEntry, adminActive) {
                {
                    // Each tap passes the monotonic elapsedRealtime clock to the controller, and
                    // the result replaces adminEntryVisible.
                    adminEntryVisible.value =
                        adminEntry.onMenuTap(
                            SystemClock.elapsedRealtime(),
                            adminActive,
                        )
                    // The menu opens on every tap whatever the controller returned. Visibility is
                    // set first, so the dropdown sees it when it opens.
                    menu.value = true
                }
            }
        TextButton(onClick = onMenuTap) { Text("☰") }
        // Dismissing only closes the menu. adminEntryVisible keeps its value until the next tap.
        DropdownMenu(
            expanded = menu.value,
            onDismissRequest = { menu.value = false },
        ) {
            // The holder's MutableState objects are passed on, not their values, so writes made
            // inside the menu content reach this row directly.
            adminMenuContent(
                adminEntry = adminEntry,
                nav = nav,
                model = model,
                go = go,
                uiState = uiState,
                showMessage = showMessage,
                menu = menu,
                adminEntryVisible = adminEntryVisible,
                adminAccessDialog = adminAccessDialog,
                nameDraft = nameDraft,
                adminDialog = adminDialog,
                profileState = profileState,
            )
        }
    }
}

/** State and callbacks captured by the adventure top bar actions. */
internal class AdventureTopBarActions(
    val scope: CoroutineScope,
    val soundSettings: SoundSettingsRepository,
    val soundEnabled: State<Boolean>,
    val adminEntry: AdminEntryController,
    val adminActive: Boolean,
    val entry: State<NavBackStackEntry?>,
    val uiState: State<AdventureUiState>,
    val adminEntryVisible: MutableState<Boolean>,
    val menu: MutableState<Boolean>,
    val nav: NavHostController,
    val model: AdventureViewModel,
    val go: (String) -> Unit,
    val showMessage: (String) -> Unit,
    val adminAccessDialog: MutableState<Boolean>,
    val nameDraft: MutableState<String>,
    val adminDialog: MutableState<String?>,
    val profileState: State<StudentProfileState>,
)

/** The sound toggle's face: a speaker while sound is on, a crossed-out one while it is off. */
@Composable
internal fun soundToggleIcon(soundEnabled: Boolean) {
    Text(if (soundEnabled) "🔊" else "🔇")
}
