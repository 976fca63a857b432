/*
 * Drives MainActivity under Robolectric to check the top bar's sound toggle and ambience, the
 * donation screen's copy button, and the hidden admin entry in the menu. Two helpers serve the
 * sound checks. A SoundPool shadow remembers the last pool that loaded an effect, so tests can ask
 * whether a resource was played. A rule gives every media source a fixed length and records each
 * MediaPlayer created. The rules run in order: the store is cleared and activated, the media
 * shadows are set up, then the Activity starts.
 */
package com.example.rutasonrisafsb

import android.content.ClipboardManager
import android.content.Context
import android.media.MediaPlayer
import android.media.SoundPool
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.rutasonrisafsb.data.LocalSoundSettingsRepository
import com.example.rutasonrisafsb.domain.FoundationDonationInfo
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSoundPool
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** Robolectric's SoundPool shadow, remembering the pool the app loads its effects into. */
@Implements(SoundPool::class)
class LoadedSoundPool : ShadowSoundPool() {
    @Implementation
    override fun load(context: Context, resId: Int, priority: Int): Int {
        // Records the pool on every load; played() reads it through last, so last stays null until
        // the app loads an effect.
        last = this
        return super.load(context, resId, priority)
    }

    /**
     * Static, so the reference outlives a single test, and each new load overwrites it.
     */
    companion object { var last: LoadedSoundPool? = null }
}

/** Media info for every data source (the test's own call) and the players the app creates. */
class MediaPlayers : ExternalResource() {
    /**
     * Filled by the create listener oldest first, so playing() can take the newest player of a
     * resource.
     */
    val players = mutableListOf<MediaPlayer>()
    override fun before() {
        // Names each file-descriptor source by its offset alone, so a raw resource's source can be
        // rebuilt from the offset that openRawResourceFd reports.
        DataSource.setFileDescriptorTransform { _, offset -> "raw@$offset" }
        // Every source gets a 60 000 ms duration and no preparation delay, so the app's players
        // can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
    }

    /** The player of that raw resource that plays now, if any. */
    fun playing(raw: Int): MediaPlayer? {
        // The start offset identifies the resource, matching the naming set in before().
        val offset = ApplicationProvider.getApplicationContext<Context>().resources.openRawResourceFd(raw).use { it.startOffset }
        // Only the newest player of that resource counts, and only while it plays; a paused or
        // stopped one gives null.
        return players.lastOrNull { shadowOf(it).dataSource == DataSource.toDataSource("raw@$offset") }?.takeIf { it.isPlaying }
    }
}

/** J10 sound, J8 donations, J11 hidden admin access in the menu, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoadedSoundPool::class])
class TopBarTest {
    /**
     * The profile exists before the Activity starts, so the map shows rather than activation.
     */
    @get:Rule(order = 0) val store = ClearStore(activated = true)
    @get:Rule(order = 1) val media = MediaPlayers()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private fun soundStored() = runBlocking { LocalSoundSettingsRepository(appStore).soundEnabled.first() }
    /**
     * Throws if no pool has loaded an effect yet.
     */
    private fun played(raw: Int) = LoadedSoundPool.last!!.wasResourcePlayed(raw)
    /**
     * The shadow records audio focus requests and abandonments for the checks below.
     */
    private fun audioManager() = shadowOf(context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager)

    @Test
    fun soundTogglePlaysAndPausesEachRoutesAmbience() {
        // The mute button's presence shows the map is up with sound on.
        rule.waitForDescription("Silenciar sonido")
        rule.settle()
        assertNotNull(media.playing(R.raw.ambiente_mapa_general))
        assertNotNull(audioManager().lastAudioFocusRequest)

        // Entering a world plays the world-change effect and swaps the general map ambience for
        // world 1's.
        rule.open(rule.waitForDescription("Reino de la Sonrisa, días 1 a 7"))
        assertTrue(played(R.raw.sfx_cambio_mundo))
        assertNotNull(media.playing(R.raw.ambiente_mundo_1))
        assertEquals(null, media.playing(R.raw.ambiente_mapa_general))

        rule.open(rule.waitForDescription("Día 1"))
        assertTrue(played(R.raw.sfx_boton_dia))
        // Checking the morning brushing plays the checkbox effect and moves the day's count to
        // 1/3.
        rule.waitForDescription("Mañana").performClick()
        rule.waitForText("1/3")
        assertTrue(played(R.raw.sfx_checkbox_cepillado))
        // Going back from the day to the world must bring world 1's ambience back.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.settle()
        assertNotNull(media.playing(R.raw.ambiente_mundo_1))

        // Muting stores false, stops world 1's ambience and abandons audio focus.
        rule.waitForDescription("Silenciar sonido").performClick()
        rule.waitForDescription("Activar sonido")
        rule.settle()
        assertFalse(soundStored())
        assertEquals(null, media.playing(R.raw.ambiente_mundo_1))
        assertNotNull(audioManager().lastAbandonedAudioFocusRequest)

        // Clearing the record lets the next check prove that opening a day while muted plays no
        // effect.
        LoadedSoundPool.last!!.clearPlayed()
        rule.open(rule.waitForDescription("Día 2"))
        assertFalse(played(R.raw.sfx_boton_dia))

        rule.waitForDescription("Activar sonido").performClick()
        rule.waitForDescription("Silenciar sonido")
        rule.settle()
        assertTrue(soundStored())
        // A second launch reads the stored setting, so it also starts with sound on.
        ActivityScenario.launch(MainActivity::class.java).use { rule.waitForDescription("Silenciar sonido") }
    }

    @Test
    fun ambiencePausesWhileTheActivityIsStopped() {
        rule.waitForDescription("Silenciar sonido")
        rule.settle()
        assertNotNull(media.playing(R.raw.ambiente_mapa_general))
        // CREATED stops the Activity; the ambience must pause then and play again once RESUMED.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        assertEquals(null, media.playing(R.raw.ambiente_mapa_general))
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.settle()
        assertNotNull(media.playing(R.raw.ambiente_mapa_general))
    }

    @Test
    fun donationsCopyTheAccountNumber() {
        rule.menu("Apoyo al desarrollo")
        rule.waitForText("Apoya a la Fundación")
        // The screen shows the display form of the account number, while the clipboard must
        // receive the copy form.
        rule.onNodeWithText(FoundationDonationInfo.displayAccountNumber).assertExists()
        rule.onNodeWithText("Copiar número de cuenta").performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(FoundationDonationInfo.copyAccountNumber, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // A toast confirms the copy.
        assertEquals("Número de cuenta copiado", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fiveMenuTapsShowAdminAccessForTenSeconds() {
        val menu = rule.waitForText("☰")
        // Five taps on the menu button reveal the admin entry.
        repeat(5) { menu.performClick() }
        rule.open(rule.waitForText("Acceso administrador"))
        // A wrong key shows an error, and Cancel closes the dialog without entering.
        rule.waitForText("Clave").performTextInput("no es la clave")
        rule.waitForText("Entrar").performClick()
        rule.waitForText("Clave incorrecta")
        rule.waitForText("Cancelar").performClick()
        rule.settle()
        rule.onNodeWithText("Clave").assertDoesNotExist()

        // Reopening the menu within ten seconds still shows the entry.
        menu.performClick()
        rule.waitForText("Acceso administrador")
        // Both the system clock and Compose's clock move ten seconds, so the limit passes
        // whichever one the code reads.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        rule.mainClock.advanceTimeBy(10_000)
        rule.settle()
        rule.onNodeWithText("Acceso administrador").assertDoesNotExist()
        // The ordinary entry Mi perfil is still shown, so only the admin entry went away.
        rule.onNodeWithText("Mi perfil").assertExists()
    }
}
