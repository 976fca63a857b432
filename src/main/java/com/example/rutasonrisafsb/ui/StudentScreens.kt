/*
 * Decides whether the student sees a loading view, the activation form, the admin code form or the
 * adventure itself, and shows the stored student details. AdventureEntry collects profile and
 * adventure state from the two view models, and canEnterAdventure, given the adventure mode and
 * profile, picks the branch to compose. The activation and admin callbacks set a one-shot welcome
 * message, which AdventureApp receives and clears. ActivationScreen checks the name and code
 * locally before it calls activate. StudentDetailsScreen lists the profile and, unless read-only,
 * edits the name through a save callback.
 */
package com.example.rutasonrisafsb.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.rutasonrisafsb.domain.AccessCodeValidator
import com.example.rutasonrisafsb.domain.AdventureProgress
import com.example.rutasonrisafsb.domain.SoundSettingsRepository
import com.example.rutasonrisafsb.domain.StudentNameValidator
import com.example.rutasonrisafsb.domain.canEnterAdventure
import com.example.rutasonrisafsb.navigation.AdventureApp
import java.text.DateFormat
import java.util.Date

@Composable
fun AdventureEntry(
    model: AdventureViewModel,
    profiles: StudentProfileViewModel,
    soundSettings: SoundSettingsRepository,
) {
    // Both flows are collected only while the lifecycle is at least started, and every emission
    // recomposes this entry point.
    val profileState by profiles.state.collectAsStateWithLifecycle()
    val adventure by model.state.collectAsStateWithLifecycle()
    // This uses plain remember, so the admin overlay is closed again after the activity is
    // recreated.
    var showAdminLogin by remember { mutableStateOf(false) }
    // Set by the activation and admin callbacks, then read by AdventureApp, which clears it
    // through clearEntryMessage so it shows once.
    var welcomeMessage by remember { mutableStateOf<String?>(null) }

    // While loading, only the spinner is composed, and the early return keeps both the adventure
    // and the forms out of composition.
    if (profileState.loading) {
        Column(Modifier.fillMaxSize().safeDrawingPadding().padding(24.dp)) {
            CircularProgressIndicator()
            // The retry button appears only when a load error is present and calls profiles.load()
            // again.
            profileState.error?.let { Text(it); TextButton(onClick = { profiles.load() }) { Text("Reintentar") } }
        }
        return
    }

    // This check is re-evaluated whenever either state changes, so activating or entering admin
    // mode switches to AdventureApp without explicit navigation.
    if (canEnterAdventure(adventure.mode, profileState.profile)) {
        // Once inside the adventure, the admin login overlay is closed.
        LaunchedEffect(Unit) { showAdminLogin = false }
        AdventureApp(
            model,
            profiles,
            soundSettings,
            welcomeMessage,
            clearEntryMessage = { welcomeMessage = null },
        )
    } else {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize().safeDrawingPadding().imePadding()) {
                if (showAdminLogin) {
                    // The handler exists only while the overlay is composed, so Back closes the
                    // admin form rather than leaving the screen.
                    BackHandler { showAdminLogin = false }
                    // The enter callback returns the result of enterAdmin to the admin screen, and
                    // the welcome message is set only when that result is true.
                    AdminAccessScreen(
                        enter = { code ->
                            model.enterAdmin(code).also { if (it) welcomeMessage = "Modo administrador activado" }
                        },
                        cancel = { showAdminLogin = false },
                    )
                } else {
                    // The welcome text uses the trimmed name, and it is set only inside the
                    // callback handed to profiles.activate.
                    ActivationScreen(
                        state = profileState,
                        activate = { name, code ->
                            profiles.activate(name, code) { welcomeMessage = "¡Bienvenido, ${name.trim()}!" }
                        },
                        admin = { showAdminLogin = true },
                    )
                }
            }
        }
    }
}

@Composable
fun ActivationScreen(
    state: StudentProfileState,
    activate: (String, String) -> Unit,
    admin: () -> Unit,
) {
    // The name and code drafts use rememberSaveable and survive recreation. The attempted flag
    // below does not, so error highlighting is hidden again after recreation.
    var name by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    var attempted by remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        Arrangement.spacedBy(16.dp),
    ) {
        Text("★", style = MaterialTheme.typography.displayMedium, color = MaterialTheme.colorScheme.tertiary)
        // The hidden admin gesture on the title is disabled while a save is in progress.
        Text(
            "Bienvenidos a La Ruta de la Sonrisa",
            Modifier.adminAccessGesture(enabled = !state.saving, openAccess = admin),
            style = MaterialTheme.typography.headlineMedium,
        )
        Text("Ingresa los datos del estudiante para comenzar la aventura.")
        OutlinedTextField(
            value = name, onValueChange = { name = it }, label = { Text("Nombre completo") },
            supportingText = { Text("Los primeros dos nombres se mostrarán en pantalla.") },
            isError = attempted && !StudentNameValidator.isValid(name), modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = code, onValueChange = { code = it }, label = { Text("Código de acceso") },
            isError = attempted && !AccessCodeValidator.isValid(code), modifier = Modifier.fillMaxWidth(), singleLine = true,
        )
        // These messages use the same conditions as the isError flags above, so the highlighted
        // field and its message always appear together.
        if (attempted && !StudentNameValidator.isValid(name)) Text("Escribe un nombre válido de hasta 60 caracteres.", color = MaterialTheme.colorScheme.error)
        if (attempted && !AccessCodeValidator.isValid(code)) Text("Revisa el código de acceso entregado por la Fundación.", color = MaterialTheme.colorScheme.error)
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Setting attempted before the check means a first tap with bad input reveals the errors,
        // and activate runs only when both validators pass.
        Button(
            onClick = {
                attempted = true
                if (StudentNameValidator.isValid(name) && AccessCodeValidator.isValid(code)) activate(name, code)
            },
            enabled = !state.saving, modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp),
        ) { Text(if (state.saving) "Guardando…" else "Comenzar aventura") }
    }
}

@Composable
fun StudentDetailsScreen(state: StudentProfileState, readOnly: Boolean, save: (String, () -> Unit) -> Unit, progress: AdventureProgress = AdventureProgress()) {
    // The editing flag and the draft are not saveable, so an open edit is lost on recreation.
    var editing by remember { mutableStateOf(false) }
    var draft by remember { mutableStateOf("") }
    val profile = state.profile
    Column(Modifier.fillMaxSize().imePadding().verticalScroll(rememberScrollState()).padding(24.dp), Arrangement.spacedBy(16.dp)) {
        Text("Datos del estudiante", style = MaterialTheme.typography.headlineSmall)
        if (profile == null) Text("Este dispositivo todavía no está activado.")
        else {
            Text("Nombre: ${profile.studentName}")
            Text("Código: ${profile.accessCode}")
            Text("Estado: Activado")
            Text("Fecha de inicio: ${RouteDates.startLabel(progress)}")
            // In read-only mode the activation time is shown in the default locale's date-time
            // format, and no edit controls appear.
            if (readOnly) Text("Fecha de activación: ${DateFormat.getDateTimeInstance().format(Date(profile.activationTimestamp))}")
            else if (!editing) TextButton(onClick = { draft = profile.studentName; editing = true }) { Text("Editar nombre") }
            else {
                // The draft is validated on every recomposition, so the error state tracks each
                // keystroke.
                OutlinedTextField(value = draft, onValueChange = { draft = it }, label = { Text("Nombre completo") }, supportingText = { Text("Máximo dos nombres visibles.") }, isError = !StudentNameValidator.isValid(draft))
                // Save is disabled during saving or while the draft is invalid. The lambda passed
                // to save is what closes the editor.
                Button(onClick = { save(draft) { editing = false } }, enabled = !state.saving && StudentNameValidator.isValid(draft)) { Text("Guardar") }
                TextButton(onClick = { editing = false }, enabled = !state.saving) { Text("Cancelar") }
            }
        }
        // The error is shown whether or not a profile exists, below the details or the
        // not-activated notice.
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}
