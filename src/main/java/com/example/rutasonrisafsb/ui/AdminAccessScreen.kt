/*
 * Two Compose entry points, a full screen and an AlertDialog, collect an administration key and
 * pass it to the caller's enter callback, which decides whether it is accepted. Each keeps its own
 * typed text and a rejected flag. Submitting clears the field and turns a false result from enter
 * into an error state, and any further typing clears that state again. Neither checks the key
 * itself or acts on success; what cancel and success lead to is left to the caller.
 */
package com.example.rutasonrisafsb.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

// ════════════════════════ Acceso administrativo (clave secreta)

/** Pantalla para introducir la clave de acceso administrativo. Solo se indica
 *  éxito o fallo; el campo se vacía tras cada intento. */
@Composable
fun AdminAccessScreen(enter: (String) -> Boolean, cancel: () -> Unit) {
    // Held with remember, not rememberSaveable, so the typed key lives only while this composable
    // stays in composition.
    var code by remember { mutableStateOf("") }
    // True only after enter returned false for the last submission; it drives both the field's
    // error styling and the message below.
    var rejected by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            "Acceso administrativo",
            style = MaterialTheme.typography.headlineSmall
        )
        // Typing also resets rejected, so the error goes away as soon as the user edits, not only
        // on the next submit.
        OutlinedTextField(
            value = code,
            onValueChange = { code = it; rejected = false },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Clave") },
            isError = rejected,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true
        )
        // Visible from a failed attempt until the next keystroke; the field is empty then, so
        // Entrar stays disabled meanwhile.
        if (rejected) {
            Text(
                "No se pudo activar el acceso. Revisa el c\u00f3digo.",
                color = MaterialTheme.colorScheme.error
            )
        }
        // The key is copied to input before code is cleared, so enter receives what was typed; the
        // field empties whether enter accepts or rejects. isNotEmpty lets a whitespace-only key
        // through, unlike the dialog's isNotBlank check.
        Button(onClick = { val input = code; code = ""; rejected = !enter(input) }, enabled = code.isNotEmpty()) {
            Text("Entrar")
        }
        TextButton(onClick = cancel) {
            Text("Cancelar")
        }
    }
}

/** Diálogo para introducir la clave de administración. */
@Composable
fun AdminAccessDialog(enter: (String) -> Boolean, cancel: () -> Unit) {
    // Same state pair as the screen, but in separate instances, so the two composables never share
    // typed text or rejection.
    var code by remember { mutableStateOf("") }
    var rejected by remember { mutableStateOf(false) }
    // onDismissRequest is cancel, so a back press or a tap outside the dialog acts like the
    // Cancelar button.
    AlertDialog(
        onDismissRequest = cancel,
        confirmButton = {
            TextButton(
                onClick = { val input = code; code = ""; rejected = !enter(input) },
                enabled = code.isNotBlank()
            ) { Text("Entrar") }
        },
        dismissButton = {
            TextButton(onClick = cancel) { Text("Cancelar") }
        },
        title = { Text("Acceso administrativo") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it; rejected = false },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Clave") },
                    isError = rejected,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true
                )
                if (rejected) {
                    Text(
                        "Clave incorrecta",
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    )
}
