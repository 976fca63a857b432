/*
 * Hosts the whole adventure UI in one composable. It collects the view-model, profile and
 * sound-settings flows as state and works out the current route, day and world from the navigation
 * back stack. These feed a Scaffold whose top bar and NavHost destinations share the same State
 * objects. Side effects run alongside: lifecycle events and route changes drive the audio manager,
 * a day whose count reaches 3 queues mission messages, and a one-shot entry message goes to the
 * snackbar. Admin dialogs are selected by the adminDialog string and boolean flags, and navigation
 * requested through go first pops back to "map".
 */
package com.example.rutasonrisafsb.navigation

import android.os.SystemClock
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.NavType
import com.example.rutasonrisafsb.R
import com.example.rutasonrisafsb.admin.AdminEntryController
import com.example.rutasonrisafsb.audio.AdventureAudioManager
import com.example.rutasonrisafsb.domain.Adventure
import com.example.rutasonrisafsb.domain.AdventureAudioCues
import com.example.rutasonrisafsb.domain.AdventureSoundEffect
import com.example.rutasonrisafsb.domain.SoundSettingsRepository
import com.example.rutasonrisafsb.domain.UserMode
import com.example.rutasonrisafsb.ui.AdminAccessDialog
import com.example.rutasonrisafsb.ui.AdventureMessageController
import com.example.rutasonrisafsb.ui.AdventureMessages
import com.example.rutasonrisafsb.ui.AdventureViewModel
import com.example.rutasonrisafsb.ui.DonationsScreen
import com.example.rutasonrisafsb.ui.StudentProfileViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AdventureApp(
    model: AdventureViewModel,
    profiles: StudentProfileViewModel,
    soundSettings: SoundSettingsRepository,
    entryMessage: String? = null,
    clearEntryMessage: () -> Unit = {}
) {
    // The State objects themselves are handed to the top bar and the destinations.
    val stateDelegate = model.state.collectAsStateWithLifecycle()
    val uiState by stateDelegate
    val realProgress = model.normalProgress.collectAsStateWithLifecycle()
    val profileStateDelegate = profiles.state.collectAsStateWithLifecycle()
    val profileState by profileStateDelegate
    val soundEnabledDelegate = soundSettings.soundEnabled.collectAsStateWithLifecycle(initialValue = false)
    val soundEnabled by soundEnabledDelegate
    val nav = rememberNavController()
    val entryDelegate = nav.currentBackStackEntryAsState()
    val entry by entryDelegate
    val menu = remember { mutableStateOf(false) }
    val adminDialogDelegate = remember { mutableStateOf<String?>(null) }
    var adminDialog by adminDialogDelegate
    val adminAccessDialogDelegate = remember { mutableStateOf(false) }
    var adminAccessDialog by adminAccessDialogDelegate
    val adminEntry = remember { AdminEntryController() }
    val adminEntryVisibleDelegate = remember { mutableStateOf(false) }
    var adminEntryVisible by adminEntryVisibleDelegate
    val nameDraftDelegate = remember { mutableStateOf("") }
    var nameDraft by nameDraftDelegate
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val messages = remember { AdventureMessageController(scope) }
    val temporaryMessage = messages.temporary.collectAsStateWithLifecycle()
    val route = entry?.destination?.route
    // The day argument is kept only when it lies in 1..30; otherwise it becomes null.
    // Bundle.getInt returns 0 for a missing key, so routes without "number" also end up null here.
    val dayNumber = entry?.arguments?.getInt("number")?.takeIf { it in 1..30 }
    // There is no range filter here, so on a route without "id", getInt yields 0 rather than null;
    // worldId is null only when there is no back-stack entry or no arguments.
    val worldId = entry?.arguments?.getInt("id")
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val audio = remember { AdventureAudioManager(context) }
    val currentAmbience = AdventureAudioCues.ambienceForRoute(route, worldId)
    val adminActive = uiState.mode == UserMode.ADMIN
    // Outside a day screen: first day of the open world, else the first unfinished day.
    val displayedDay = dayNumber ?: Adventure.worlds.firstOrNull { worldId == it.id }?.days?.first
        ?: (1..30).firstOrNull { uiState.progress.day(it).count < 3 } ?: 30
    // The daily message is used only on the day route with a number that passed the 1..30 filter.
    // Every other case, including a day route with an out-of-range number, falls back to the
    // journey message for displayedDay.
    val normalMessage = if (route == "day/{number}" && dayNumber != null) {
        AdventureMessages.daily(uiState.progress.day(dayNumber).count)
    } else AdventureMessages.journey(displayedDay)
    // Keyed on route, day and profile, so the baseline count resets to the current value whenever
    // any of these changes. Because of this, a day that is already at 3 when opened never counts
    // as a fresh completion.
    var previousCount by remember(route, dayNumber, uiState.profile) {
        mutableStateOf(dayNumber?.let { uiState.progress.day(it).count })
    }
    // Temporary messages are cleared when the screen, the day shown or the active profile changes.
    LaunchedEffect(route, dayNumber, uiState.profile) { messages.clear() }

    // Skipped while saving, so the comparison only sees settled progress. previousCount is
    // overwritten before the check, so each rise is reported once. Example: 2 then 3 with no error
    // shows mission(day); a later run with 3 then 3 shows nothing.
    LaunchedEffect(dayNumber, uiState.progress, uiState.saving) {
        if (route == "day/{number}" && dayNumber != null && !uiState.saving) {
            val newCount = uiState.progress.day(dayNumber).count
            val previous = previousCount
            previousCount = newCount
            if (previous != null && previous < 3 &&
                newCount == 3 && uiState.error == null
            ) {
                messages.show(AdventureMessages.mission(dayNumber))
                val next = dayNumber + 1
                // After days 7, 14 and 21, newWorld follows the mission message 3 seconds later,
                // but only if the policy reports the next day as available in NORMAL mode. If any
                // effect key changes during the delay, the coroutine is cancelled and newWorld is
                // not shown.
                if (dayNumber in listOf(7, 14, 21) &&
                    model.policy.isDayAvailable(next, uiState.progress, UserMode.NORMAL)
                ) { delay(3_000); messages.show(AdventureMessages.newWorld) }
            }
        }
    }
    // showSnackbar suspends until the snackbar is dismissed, so clearEntryMessage runs only
    // afterwards. Once the caller clears the message, the key returns to null and the message is
    // not shown again.
    LaunchedEffect(entryMessage) {
        entryMessage?.let {
            snackbar.showSnackbar(it)
            clearEntryMessage()
        }
    }

    // Forwards ON_START and ON_STOP to the audio manager. The observer is removed whenever the
    // owner or audio instance changes or this composable leaves composition, so observers are
    // never stacked.
    DisposableEffect(lifecycleOwner, audio) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> audio.setAppInForeground(true)
                Lifecycle.Event.ON_STOP -> audio.setAppInForeground(false)
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    DisposableEffect(audio) {
        // The audio manager is remembered once per composition, and this releases it when
        // AdventureApp leaves composition.
        onDispose { audio.release() }
    }
    LaunchedEffect(soundEnabled) { audio.setSoundEnabled(soundEnabled) }
    // Ambience is requested again only when the cue computed from route and world changes, not on
    // every recomposition.
    LaunchedEffect(currentAmbience) { audio.playAmbience(currentAmbience) }
    // In admin mode the entry point and access dialog are forced closed. Otherwise, while the
    // entry is visible, the effect sleeps for the controller's remaining time, at least 1 ms, then
    // asks the controller whether the entry is still visible. Writing false restarts the effect,
    // which then does nothing.
    LaunchedEffect(adminEntryVisible, adminActive) {
        if (adminActive) {
            adminEntry.hide()
            adminEntryVisible = false
            adminAccessDialog = false
        } else if (adminEntryVisible) {
            val waitMillis = adminEntry.remainingMillis(SystemClock.elapsedRealtime())
                .coerceAtLeast(1L)
            delay(waitMillis)
            adminEntryVisible = adminEntry.isVisible(SystemClock.elapsedRealtime(), adminActive)
        }
    }

    // Launched in the remembered scope so that click callbacks outside composition can show
    // snackbars.
    val showMessage: (String) -> Unit = { message ->
        scope.launch { snackbar.showSnackbar(message) }
    }

    // Closes the menu and plays a sound chosen by route prefix before navigating. Popping to "map"
    // inclusive=false keeps the map and drops everything above it, so the stack holds the map plus
    // at most the new destination. launchSingleTop prevents a duplicate copy of that destination.
    val go: (String) -> Unit = { destination ->
        menu.value = false
        when {
            destination.startsWith("world/") ->
                audio.playEffect(AdventureSoundEffect.WORLD_CHANGE)
            destination.startsWith("day/") ->
                audio.playEffect(AdventureSoundEffect.DAY_BUTTON)
        }
        nav.popBackStack("map", false)
        if (destination != "map") {
            nav.navigate(destination) { launchSingleTop = true }
        }
    }

    // The activation dialog is visible only in ADMIN mode. Confirming is blocked while the profile
    // repository is saving.
    if (uiState.mode == UserMode.ADMIN && adminDialog == "activation") {
        AlertDialog(
            onDismissRequest = { adminDialog = null },
            title = { Text(stringResource(R.string.admin_reset_activation)) },
            text = { Text(stringResource(R.string.admin_reset_activation_confirmation)) },
            confirmButton = {
                TextButton(
                    onClick = { profiles.resetActivation(); adminDialog = null },
                    enabled = !profileState.saving
                ) {
                    Text(stringResource(R.string.admin_reset_activation_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { adminDialog = null }) {
                    Text(stringResource(android.R.string.cancel))
                }
            }
        )
    }
    // Read into a local val so that the lambdas below get a single smart-cast value; a delegated
    // var cannot be smart-cast.
    val dialog = adminDialog
    // Covers the "name", "copy" and "reset" dialogs. Tapping outside is ignored while saving, but
    // Cancel always closes. Confirm is enabled only when neither loading nor saving, runs the
    // matching model action and then closes the dialog.
    if (uiState.mode == UserMode.ADMIN && dialog != null && dialog != "activation") {
        AlertDialog(
            onDismissRequest = { if (!uiState.saving) adminDialog = null },
            title = { Text(when (dialog) { "name" -> "Nombre de prueba para diploma"; "copy" -> "¿Copiar el progreso actual al entorno de pruebas?"; else -> "Reiniciar progreso de prueba" }) },
            text = {
                if (dialog == "name") {
                    // The draft text is passed to setTestName only when the dialog is confirmed.
                    OutlinedTextField(value = nameDraft, onValueChange = { nameDraft = it }, label = { Text("Nombre") })
                } else {
                    Text(
                        if (dialog == "copy") "Se reemplazará el progreso de prueba. El progreso real no se modificará."
                        else "Esto borrará únicamente el progreso de prueba. El progreso real no se modificará."
                    )
                }
            },
            confirmButton = { TextButton(onClick = { when (dialog) { "copy" -> model.copyNormalToTest(); "name" -> model.setTestName(nameDraft); "reset" -> model.resetForTesting() }; adminDialog = null }, enabled = !uiState.loading && !uiState.saving) { Text("Aceptar") } },
            dismissButton = { TextButton(onClick = { adminDialog = null }) { Text("Cancelar") } }
        )
    }
    // Shown only in NORMAL mode. The enter lambda returns enterAdmin's Boolean to the dialog
    // through also. On success it hides the entry point, closes the dialog, resets navigation to
    // the map and confirms with a snackbar.
    if (adminAccessDialog && uiState.mode == UserMode.NORMAL) {
        AdminAccessDialog(
            enter = { code ->
                model.enterAdmin(code).also { entered ->
                    if (entered) {
                        adminEntry.hide()
                        adminEntryVisible = false
                        adminAccessDialog = false
                        go("map")
                        showMessage("Modo administrador activado")
                    }
                }
            },
            cancel = { adminAccessDialog = false }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(uiState.title) },
                navigationIcon = {},
                actions = {
                    AdventureTopBarActions(
                        scope, soundSettings, soundEnabledDelegate, adminEntry, adminActive, entryDelegate,
                        stateDelegate, adminEntryVisibleDelegate, menu, nav, model, go, showMessage,
                        adminAccessDialogDelegate, nameDraftDelegate, adminDialogDelegate, profileStateDelegate,
                    ).adventureTopBarActions(this)
                },
                expandedHeight = 48.dp
            )
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding), Arrangement.Top) {
            profileState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Retry clears the error before reloading, so the message and button disappear while
            // load runs.
            uiState.error?.let {
                Text(it, color = MaterialTheme.colorScheme.error)
                TextButton(
                    onClick = {
                        model.dismissError()
                        model.load()
                    }
                ) { Text(stringResource(R.string.retry)) }
            }
            // While loading, only the spinner is shown and the NavHost is not composed. Once
            // loaded, the NavHost takes the remaining height through weight.
            if (uiState.loading) CircularProgressIndicator()
            else NavHost(nav, "map", Modifier.weight(1f)) {
                composable("map") { mapDestinationContent(MapDestinationContent(model, audio, nav, messages, stateDelegate, normalMessage, temporaryMessage), it) }
                // The id and number arguments are declared IntType, which is what allows getInt
                // above to read them from the back-stack entry.
                composable("world/{id}", listOf(navArgument("id") { type = NavType.IntType })) {
                    WorldMapRouteContent(model, messages, audio, nav, stateDelegate, normalMessage, temporaryMessage).Content(it)
                }
                composable("day/{number}", listOf(navArgument("number") { type = NavType.IntType })) {
                    DailyBrushingRouteContent(model, audio, nav, stateDelegate, normalMessage, temporaryMessage).Content(it)
                }
                composable("diploma") { DiplomaRouteContent(model, stateDelegate, profileStateDelegate).Content(it) }
                composable("admin-access") {
                    AdminAccessDestination(model, go, showMessage, nav, it)
                }
                composable("donations") { DonationsScreen() }
                composable("student") {
                    // The student screen receives realProgress, collected from normalProgress, in
                    // addition to the shared view-model state.
                    StudentDetailsDestination(profiles, profileStateDelegate, stateDelegate, realProgress, it)
                }
            }
        }
    }
}
