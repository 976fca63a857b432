/*
 * Plays one looping MediaPlayer ambience plus short SoundPool effects, gated by three conditions:
 * sound enabled, app in foreground, and held audio focus. Callers record the wanted ambience with
 * playAmbience, and ensureRequestedAmbience reconciles that request with the gates. It requests
 * focus, rebuilds the player only when the ambience changed, and starts it. Disabling sound or
 * going to the background pauses the player and gives up focus, and focus callbacks pause, duck or
 * resume through the same path. release frees the SoundPool, so it belongs at the end of the
 * object's use.
 */
package com.example.rutasonrisafsb.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import androidx.annotation.RawRes
import com.example.rutasonrisafsb.R
import com.example.rutasonrisafsb.domain.AdventureAmbience
import com.example.rutasonrisafsb.domain.AdventureSoundEffect

/**
 * Owns ambience playback and short interface feedback for the adventure screen.
 */
class AdventureAudioManager(context: Context) {
    private val appContext = context.applicationContext
    private val systemAudio = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val ambienceAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        .build()
    private val sfxAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()
    /**
     * With setWillPauseWhenDucked(true) the system does not duck automatically;
     * handleAudioFocusChange lowers the volume itself.
     */
    private val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(ambienceAttributes)
        .setWillPauseWhenDucked(true)
        .setOnAudioFocusChangeListener(::handleAudioFocusChange)
        .build()
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(sfxAttributes)
        .build()
    /**
     * Every effect is loaded at construction, and each maps to the SoundPool sample id that
     * playEffect uses.
     */
    private val sfxIds = AdventureSoundEffect.entries.associateWith { effect ->
        soundPool.load(appContext, effect.rawResId(), 1)
    }

    private var player: MediaPlayer? = null
    private var activeAmbience: AdventureAmbience? = null
    /**
     * requestedAmbience is what the caller asked for, while activeAmbience is what the current
     * player was built from; it is null whenever there is no player.
     */
    private var requestedAmbience: AdventureAmbience? = null
    /**
     * Starts false, so nothing plays until setSoundEnabled(true) is called.
     */
    private var soundEnabled = false
    private var inForeground = true
    private var hasAudioFocus = false

    fun setSoundEnabled(enabled: Boolean) {
        if (soundEnabled == enabled) return
        soundEnabled = enabled
        // Disabling only pauses, keeping the player so re-enabling resumes the same track without
        // rebuilding it.
        if (enabled) ensureRequestedAmbience() else {
            pauseCurrentAmbience()
            abandonAudioFocus()
        }
    }

    fun setAppInForeground(active: Boolean) {
        if (inForeground == active) return
        inForeground = active
        if (active) ensureRequestedAmbience() else {
            pauseCurrentAmbience()
            abandonAudioFocus()
        }
    }

    fun playAmbience(ambience: AdventureAmbience?) {
        requestedAmbience = ambience
        // A null request frees the player entirely rather than pausing it.
        if (ambience == null) {
            releaseCurrentAmbience()
            abandonAudioFocus()
        } else {
            ensureRequestedAmbience()
        }
    }

    fun playEffect(effect: AdventureSoundEffect) {
        // Effects check only the enabled and foreground gates, not audio focus.
        if (!soundEnabled || !inForeground) return
        sfxIds[effect]?.let { id ->
            soundPool.play(id, SFX_VOLUME, SFX_VOLUME, 1, 0, 1f)
        }
    }

    fun release() {
        requestedAmbience = null
        releaseCurrentAmbience()
        abandonAudioFocus()
        soundPool.release()
    }

    private fun ensureRequestedAmbience() {
        val ambience = requestedAmbience
        // If any gate is closed, the current player is paused, not released.
        if (!soundEnabled || !inForeground || ambience == null) {
            pauseCurrentAmbience()
            return
        }

        // Without focus nothing starts, and an existing player is left as it is.
        if (!requestAudioFocus()) return

        // When createPlayer fails, activeAmbience stays null, so the next call tries to build the
        // player again.
        if (activeAmbience != ambience || player == null) {
            releaseCurrentAmbience()
            player = createPlayer(ambience)
            activeAmbience = if (player != null) ambience else null
        }

        // setVolume restores full volume after ducking. If start throws, the player is released so
        // a later call rebuilds it.
        runCatching {
            player?.apply {
                setVolume(AMBIENCE_VOLUME, AMBIENCE_VOLUME)
                if (!isPlaying) start()
            }
        }.onFailure {
            releaseCurrentAmbience()
        }
    }

    private fun createPlayer(ambience: AdventureAmbience): MediaPlayer? = runCatching {
        // use closes the resource descriptor once prepare returns. Any failure while opening or
        // preparing yields null.
        appContext.resources.openRawResourceFd(ambience.rawResId()).use { fd ->
            MediaPlayer().apply {
                setAudioAttributes(ambienceAttributes)
                setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                isLooping = true
                setVolume(AMBIENCE_VOLUME, AMBIENCE_VOLUME)
                prepare()
            }
        }
    }.getOrNull()

    private fun pauseCurrentAmbience() {
        runCatching { player?.takeIf { it.isPlaying }?.pause() }
    }

    /**
     * stop and release are guarded separately so release still runs if stop throws.
     */
    private fun releaseCurrentAmbience() {
        runCatching { player?.stop() }
        runCatching { player?.release() }
        player = null
        activeAmbience = null
    }

    private fun requestAudioFocus(): Boolean {
        // The cached flag avoids repeating the request; a result other than GRANTED leaves
        // hasAudioFocus false.
        if (hasAudioFocus) return true
        hasAudioFocus = systemAudio.requestAudioFocus(focusRequest) ==
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        return hasAudioFocus
    }

    private fun abandonAudioFocus() {
        if (!hasAudioFocus) return
        systemAudio.abandonAudioFocusRequest(focusRequest)
        hasAudioFocus = false
    }

    /**
     * A permanent loss clears hasAudioFocus so the next ensureRequestedAmbience requests focus
     * again. A transient loss pauses but keeps the flag, and GAIN resumes through
     * ensureRequestedAmbience.
     */
    private fun handleAudioFocusChange(change: Int) {
        when (change) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                hasAudioFocus = false
                pauseCurrentAmbience()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> pauseCurrentAmbience()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Ducked volume is 0.42 × 0.45 = 0.189.
                player?.setVolume(AMBIENCE_VOLUME * DUCK_FACTOR, AMBIENCE_VOLUME * DUCK_FACTOR)
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                hasAudioFocus = true
                player?.setVolume(AMBIENCE_VOLUME, AMBIENCE_VOLUME)
                ensureRequestedAmbience()
            }
        }
    }

    private companion object {
        const val AMBIENCE_VOLUME = 0.42f
        const val SFX_VOLUME = 0.82f
        const val DUCK_FACTOR = 0.45f
    }
}

/**
 * The when is exhaustive, so adding an AdventureAmbience entry requires a resource here.
 */
@RawRes
private fun AdventureAmbience.rawResId(): Int = when (this) {
    AdventureAmbience.GENERAL_MAP -> R.raw.ambiente_mapa_general
    AdventureAmbience.WORLD_1 -> R.raw.ambiente_mundo_1
    AdventureAmbience.WORLD_2 -> R.raw.ambiente_mundo_2
    AdventureAmbience.WORLD_3 -> R.raw.ambiente_mundo_3
    AdventureAmbience.WORLD_4 -> R.raw.ambiente_mundo_4
}

@RawRes
private fun AdventureSoundEffect.rawResId(): Int = when (this) {
    AdventureSoundEffect.DAY_BUTTON -> R.raw.sfx_boton_dia
    AdventureSoundEffect.WORLD_CHANGE -> R.raw.sfx_cambio_mundo
    AdventureSoundEffect.CHECKBOX_BRUSHING -> R.raw.sfx_checkbox_cepillado
}
