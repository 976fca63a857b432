/*
 * Tests the admin test mode and the error handling on MainActivity. In @Before it replaces the
 * activity's content with an AdventureEntry whose session uses TestAuthenticator and whose
 * progress goes through FailingProgress, so the tests know the key and can make reads or writes
 * fail. The store starts with an activated profile and day 1 complete. enterAdmin opens the mode
 * through five menu taps and the test key, and confirm picks a menu tool and accepts its dialog.
 */
package com.example.rutasonrisafsb

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.rutasonrisafsb.admin.AdminAuthenticator
import com.example.rutasonrisafsb.admin.LocalUserSession
import com.example.rutasonrisafsb.data.LocalSoundSettingsRepository
import com.example.rutasonrisafsb.domain.BrushingTime
import com.example.rutasonrisafsb.domain.ProgressProfile
import com.example.rutasonrisafsb.domain.ProgressRepository
import com.example.rutasonrisafsb.ui.AdventureEntry
import com.example.rutasonrisafsb.ui.AdventureTheme
import com.example.rutasonrisafsb.ui.AdventureViewModel
import com.example.rutasonrisafsb.ui.StudentProfileViewModel
import java.io.IOException
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The test's own key check: the app's key stays unknown, so the tests begin behind it. */
class TestAuthenticator : AdminAuthenticator {
    /**
     * Only this exact string is accepted; every other key is refused.
     */
    override fun verify(code: String) = code == "clave-de-prueba"
}

/** The app's progress repository, failing its reads or writes when a test says so. */
class FailingProgress(private val real: ProgressRepository) : ProgressRepository by real {
    /**
     * The flags are read on each call, so a test can switch them in the middle of a test and the
     * next read or save sees the new value.
     */
    var failReads = false
    var failWrites = false
    /**
     * The check sits inside flow {}, so it runs when the flow is collected, not when observe is
     * called. A collection that starts after a retry therefore sees the flag's current value.
     */
    override fun observe(profile: ProgressProfile) = flow {
        if (failReads) throw IOException("read failed")
        emitAll(real.observe(profile))
    }
    /**
     * Only observe and setBrushing are overridden; every other member goes straight to real
     * through the by delegation.
     */
    override suspend fun setBrushing(day: Int, time: BrushingTime, checked: Boolean, profile: ProgressProfile) {
        if (failWrites) throw IOException("write failed")
        real.setBrushing(day, time, checked, profile)
    }
}

/** J12 admin test mode and J13 errors: the app built as MainActivity builds it, with the test's key check. */
@RunWith(RobolectricTestRunner::class)
class AdminModeTest {
    @get:Rule(order = 0) val store = ClearStore(activated = true, completed = 1..1)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Wraps the repository that appProgress() returns, so reads and writes that do not fail reach
     * the same store the asserts inspect.
     */
    private val progress = FailingProgress(appProgress())

    @Before
    fun startWithTheTestsKeyCheck() {
        // This session uses the test key check, and both view models share it, just as
        // MainActivity shares its own session.
        val session = LocalUserSession(TestAuthenticator())
        val model = AdventureViewModel(progress, session)
        val profiles = StudentProfileViewModel(appProfiles(), session)
        // setContent runs on the UI thread and replaces the content MainActivity set, so every
        // test works on the models built here.
        rule.runOnUiThread {
            rule.activity.setContent { AdventureTheme { AdventureEntry(model, profiles, LocalSoundSettingsRepository(appStore)) } }
        }
    }

    private fun enterAdmin() {
        // Five taps on the ☰ button reveal the admin entry, which AdminRulesTest shows stays
        // visible for ten seconds.
        val menu = rule.waitForText("☰")
        repeat(5) { menu.performClick() }
        rule.open(rule.waitForText("Acceso administrador"))
        rule.waitForText("Clave").performTextInput("clave-de-prueba")
        rule.open(rule.waitForText("Entrar"))
        rule.waitForText("Modo administrador activado")
    }

    private fun confirm(tool: String) {
        rule.menu(tool)
        rule.open(rule.waitForText("Aceptar"))
    }

    @Test
    fun testToolsOpenEveryPlaceAndNameTheDiploma() {
        enterAdmin()
        // Admin mode shows the test progress, so the count is 0/30 even though the normal progress
        // has day 1 done.
        rule.waitForText("0/30")
        rule.menu("Perfil de prueba")
        rule.waitForText("Fecha de activación:", substring = true)
        // The editor for the real profile's name is not offered on the test profile.
        rule.onNodeWithText("Editar nombre").assertDoesNotExist()

        rule.menu("Mundo 4")
        rule.waitForDescription("Día 30").assert(state("0 de 3 cepillados"))
        rule.menu("Sello 30 Rutas")
        rule.waitForText("DÍA 30")
        rule.menu("Diploma")
        rule.waitForText("NOMBRE DEL NIÑO")

        // The dialog starts from the stored name; typing into it is left out, because a change of the
        // draft never lets Compose's test clock get idle here. Saving trims the draft.
        runBlocking { appProgress().setTestName("  Pepe Prueba  ") }
        rule.menu("Editar nombre de prueba")
        rule.waitForText("Nombre de prueba para diploma")
        rule.open(rule.waitForText("Aceptar"))
        rule.settle()
        assertEquals("Pepe Prueba", runBlocking { appProgress().testName.first() })
        rule.menu("Diploma")
        rule.waitForText("Pepe Prueba")

        // The activation reset is confirmed through its dialog, and afterwards the stored profile
        // is null.
        rule.menu("Factor de activación")
        rule.waitForText("Se borrará el perfil activado", substring = true)
        rule.open(rule.waitForText("Restablecer"))
        rule.settle()
        assertNull(runBlocking { appProfiles().profile.first() })
    }

    @Test
    fun copyAndResetTouchOnlyTheTestProgressAndExitReturnsToNormal() {
        enterAdmin()
        // The copy brings the test progress to 1/30 from the normal day 1. The reset then clears
        // only the test copy, and the normal progress keeps its single day.
        confirm("Copiar estado hacia prueba")
        rule.waitForText("1/30")
        confirm("Reiniciar viaje de prueba")
        rule.waitForText("0/30")
        assertEquals(0, storedProgress(ProgressProfile.ADMIN_TEST).completedDays)
        assertEquals(1, storedProgress(ProgressProfile.NORMAL).completedDays)

        // Leaving admin mode shows the normal 1/30 again and removes the exit item from the menu.
        rule.menu("Salir de administrador")
        rule.waitForText("Modo administrador desactivado")
        rule.waitForText("1/30")
        rule.onNodeWithText("☰").performClick()
        rule.waitForText("Mi perfil")
        rule.onNodeWithText("Salir de administrador").assertDoesNotExist()
    }

    @Test
    fun aFailedReadShowsRetryAndAFailedSaveRollsBack() {
        // The test waits for the first normal read before reads start failing, so only the switch
        // into admin mode meets the failing read.
        rule.waitForText("1/30")
        progress.failReads = true
        enterAdmin()
        rule.waitForText("No pudimos leer tu aventura. Intenta de nuevo.")
        progress.failReads = false
        // Reads are restored before Reintentar is tapped, so the retry loads the empty test
        // progress.
        rule.waitForText("Reintentar").performClick()
        rule.waitForText("0/30")
        rule.onNodeWithText("No pudimos leer tu aventura. Intenta de nuevo.").assertDoesNotExist()

        // With writes failing, the tapped morning check falls back to Pendiente on screen, and day
        // 30 stays unchecked in the stored test progress.
        progress.failWrites = true
        rule.menu("Sello 30 Rutas")
        rule.waitForDescription("Mañana").performClick()
        rule.waitForText("No se guardó el cambio. Intenta marcarlo de nuevo.")
        rule.waitForDescription("Mañana").assert(state("Pendiente"))
        assertEquals(false, storedProgress(ProgressProfile.ADMIN_TEST).day(30).morning)
    }
}
