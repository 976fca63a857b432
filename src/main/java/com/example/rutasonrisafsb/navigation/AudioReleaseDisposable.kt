/*
 * Lets a Compose disposable effect release the audio manager when the effect leaves composition.
 */
package com.example.rutasonrisafsb.navigation

import androidx.compose.runtime.DisposableEffectResult
import com.example.rutasonrisafsb.audio.AdventureAudioManager

internal class AudioReleaseDisposable(
    private val audio: AdventureAudioManager
) : DisposableEffectResult {
    override fun dispose() {
        audio.release()
    }
}
