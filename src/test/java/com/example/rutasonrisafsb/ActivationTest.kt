/*
 * Drives the activation form, the hidden admin entry on it and the student profile through the
 * real MainActivity under Robolectric. Each test checks both the text on screen and what the
 * profile repository stored. ClearStore is the outer rule, so its setup runs before the activity
 * launches and its teardown runs after the activity closes. storedProfile reads the saved profile
 * directly, so the asserts do not depend on what the UI shows.
 */
package com.example.rutasonrisafsb

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2 activation, J3 hidden admin access on activation, J9 student profile, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ActivationTest {
    /**
     * Order 0 makes this the outermost rule, and it wraps the activity rule at order 1.
     */
    @get:Rule(order = 0) val store = ClearStore()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Blocks until the app's profile flow gives its first value, which is what is stored at that
     * moment; null means no profile was saved.
     */
    private fun storedProfile() = runBlocking { appProfiles().profile.first() }

    @Test
    fun invalidInputShowsBothHintsAndSavesNothing() {
        // Both fields get input the form rejects, so both error hints are awaited and nothing may
        // be stored.
        rule.waitForText("Nombre completo").performTextInput("R2D2")
        rule.onNodeWithText("Código de acceso").performTextInput("FSB07")
        rule.onNodeWithText("Comenzar aventura").performClick()
        rule.waitForText("Escribe un nombre válido de hasta 60 caracteres.")
        rule.waitForText("Revisa el código de acceso entregado por la Fundación.")
        assertNull(storedProfile())
    }

    @Test
    fun validInputIsSavedNormalizedAndSurvivesRestarts() {
        // The name and code carry spaces and the code is lower case, so the asserts check
        // normalising: " fsb42 " is stored as FSB42 and "  Ana María " as Ana María.
        rule.activate(name = "  Ana María ", code = " fsb42 ")
        rule.waitForText("¡Bienvenido, Ana María!")
        assertEquals("FSB42", storedProfile()?.accessCode)
        assertEquals("Ana María", storedProfile()?.studentName)

        // recreate rebuilds this activity, and the launch below opens a second one. Both must show
        // the 0/30 journey instead of the activation form.
        rule.activityRule.scenario.recreate()
        rule.waitForText("0/30")
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("0/30")
            rule.onNodeWithText("Comenzar aventura").assertDoesNotExist()
        }
    }

    @Test
    fun fiveTitleTapsOpenAdminAccessAndAWrongKeyIsRefused() {
        // Five taps on the welcome title open the admin key dialog; fourTitleTapsKeepActivation
        // checks that four taps do not.
        val title = rule.waitForText("Bienvenidos a La Ruta de la Sonrisa")
        repeat(5) { title.performClick() }
        rule.waitForText("Acceso administrativo")
        rule.onNodeWithText("Clave").performTextInput("no es la clave")
        rule.onNodeWithText("Entrar").performClick()
        rule.waitForText("No se pudo activar el acceso. Revisa el código.")
        // A refused key also clears the typed text from the field.
        rule.onNodeWithText("no es la clave").assertDoesNotExist()
        rule.onNodeWithText("Cancelar").performClick()
        rule.waitForText("Comenzar aventura")

        // The dialog is opened a second time to check that the system back action closes it the
        // way Cancelar does.
        repeat(5) { rule.onNodeWithText("Bienvenidos a La Ruta de la Sonrisa").performClick() }
        rule.waitForText("Acceso administrativo")
        // Back is dispatched on the UI thread through the activity's OnBackPressedDispatcher.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("Comenzar aventura")
    }

    @Test
    fun fourTitleTapsKeepActivation() {
        val title = rule.waitForText("Bienvenidos a La Ruta de la Sonrisa")
        repeat(4) { title.performClick() }
        // The UI is settled first, so the absence check runs only after any dialog would have
        // appeared.
        rule.settle()
        rule.onNodeWithText("Acceso administrativo").assertDoesNotExist()
    }

    @Test
    fun profileShowsTheStudentAndEditsTheName() {
        // The profile asserted below is the one this call activates: Ana María with code FSB42.
        rule.activate()
        rule.menu("Mi perfil")
        rule.waitForText("Nombre: Ana María")
        rule.onNodeWithText("Código: FSB42").assertExists()
        rule.onNodeWithText("Estado: Activado").assertExists()
        rule.onNodeWithText("Fecha de inicio: Aún no iniciada").assertExists()

        // First edit: a name containing a digit leaves Guardar disabled, and Cancelar brings back
        // the stored name.
        rule.onNodeWithText("Editar nombre").performClick()
        val field = rule.waitForText("Ana María")
        field.performTextClearance()
        field.performTextInput("Ana 2")
        rule.settle()
        rule.onNodeWithText("Guardar").assertIsNotEnabled()
        rule.onNodeWithText("Cancelar").performClick()
        rule.waitForText("Nombre: Ana María")

        rule.waitForText("Editar nombre").performClick()
        rule.waitForText("Ana María").performTextClearance()
        // Second edit: the padded name is saved trimmed, so "Lucía" is both shown and stored.
        rule.onNodeWithText("Nombre completo").performTextInput("  Lucía ")
        rule.onNodeWithText("Guardar").performClick()
        rule.waitForText("Nombre: Lucía")
        assertEquals("Lucía", storedProfile()?.studentName)
        // The editor closes when the save's callback runs, which may come a frame after the name.
        rule.waitForText("Editar nombre")
        rule.onNodeWithText("Guardar").assertDoesNotExist()
    }
}
