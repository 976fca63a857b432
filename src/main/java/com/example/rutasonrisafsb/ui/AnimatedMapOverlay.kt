/*
 * Draws frame-by-frame image overlays on a map area, with position and size given as fractions of
 * the enclosing BoxWithConstraints. AnimatedMapOverlays tracks the lifecycle and draws nothing
 * unless animations are enabled and the owner is at least STARTED. Otherwise it passes each spec
 * to AnimatedMapOverlay. Each overlay runs a coroutine that moves a frame index, either looping
 * all the time or playing the frames once per cycle and then hiding for a pause. Two infinite
 * transitions add a vertical bob and a flow shift, and the current frame is crossfaded inside a
 * clipped box with no semantics.
 */
package com.example.rutasonrisafsb.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun BoxWithConstraintsScope.AnimatedMapOverlays(
    overlays: List<AnimatedOverlaySpec>,
    animationsEnabled: Boolean = true
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts from the current lifecycle state, so the first composition is right before any event
    // arrives, and resets when the owner changes.
    var lifecycleActive by remember(lifecycleOwner) {
        mutableStateOf(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
    }

    // Overlays are only shown while the lifecycle is at least STARTED.
    DisposableEffect(lifecycleOwner) {
        // Rereads currentState rather than reading the event, so any lifecycle event brings the
        // flag up to date.
        val observer = LifecycleEventObserver { _, _ ->
            lifecycleActive = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removes the observer when the owner changes or this leaves composition, so an old
        // lifecycle stops writing the flag.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Returning early drops every overlay from composition, which cancels their effects and
    // transitions, so they start again from frame 0 when shown again.
    if (!animationsEnabled || !lifecycleActive) return

    overlays.forEach { overlay ->
        AnimatedMapOverlay(overlay = overlay)
    }
}

@Composable
private fun BoxWithConstraintsScope.AnimatedMapOverlay(overlay: AnimatedOverlaySpec) {
    val frames = overlay.frames
    // An empty list draws nothing, which also keeps the modulo and indexing below off an empty
    // list.
    if (frames.isEmpty()) return

    var frameIndex by remember(overlay.id) { mutableIntStateOf(0) }
    var isFramePhaseVisible by remember(overlay.id) {
        mutableStateOf(overlay.playback == AnimatedOverlayPlayback.LOOP)
    }

    // Keyed on the whole spec, so any change to it restarts playback from frame 0.
    LaunchedEffect(overlay) {
        frameIndex = 0
        when (overlay.playback) {
            AnimatedOverlayPlayback.LOOP -> {
                isFramePhaseVisible = true
                while (isActive) {
                    delay(overlay.frameDurationMs)
                    // With 3 frames the index goes 0, 1, 2, 0, and each frame holds for
                    // frameDurationMs.
                    frameIndex = (frameIndex + 1) % frames.size
                }
            }
            // With 4 frames at 100 ms the overlay shows for 400 ms, then hides for
            // pauseDurationMs.
            AnimatedOverlayPlayback.PERIODIC -> {
                // Play all frames once, hide, then wait for the pause before repeating.
                isFramePhaseVisible = false
                if (overlay.initialDelayMs > 0L) delay(overlay.initialDelayMs)
                while (isActive) {
                    isFramePhaseVisible = true
                    frames.indices.forEach { index ->
                        frameIndex = index
                        delay(overlay.frameDurationMs)
                    }
                    isFramePhaseVisible = false
                    frameIndex = 0
                    delay(overlay.pauseDurationMs)
                }
            }
        }
    }

    // Swings between minus and plus the drift in reverse mode, so one full up-and-down takes twice
    // floatDurationMs.
    val verticalDrift = if (overlay.verticalDriftDp == 0f) {
        0f
    } else {
        val transition = rememberInfiniteTransition(label = "${overlay.id}-float")
        transition.animateFloat(
            initialValue = -overlay.verticalDriftDp,
            targetValue = overlay.verticalDriftDp,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = overlay.floatDurationMs,
                    easing = FastOutSlowInEasing
                ),
                repeatMode = RepeatMode.Reverse
            ),
            label = "${overlay.id}-float-offset"
        ).value
    }

    // Moves linearly from 0 to flowOffsetDp, then jumps back to 0 on restart, giving a one-way
    // flow.
    val flowOffset = if (overlay.flowOffsetDp == 0f) {
        0f
    } else {
        val transition = rememberInfiniteTransition(label = "${overlay.id}-flow")
        transition.animateFloat(
            initialValue = 0f,
            targetValue = overlay.flowOffsetDp,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = overlay.flowDurationMs,
                    easing = LinearEasing
                ),
                repeatMode = RepeatMode.Restart
            ),
            label = "${overlay.id}-flow-offset"
        ).value
    }

    val currentFrameRes = if (isFramePhaseVisible) {
        // coerceIn keeps the index in range if the index is behind a shorter frame list.
        frames[frameIndex.coerceIn(frames.indices)]
    } else {
        null
    }
    // For example, a maxWidth of 400 dp with a width of 0.25 gives 100 dp.
    val width = maxWidth * overlay.width

    // Position and size are fractions of the available map area.
    Box(
        modifier = Modifier
            .offset(
                x = maxWidth * overlay.x,
                y = maxHeight * overlay.y + verticalDrift.dp
            )
            .size(width, maxHeight * overlay.height)
            .clipToBounds()
            .graphicsLayer(alpha = overlay.alpha.coerceIn(0f, 1f))
            .clearAndSetSemantics { }
    ) {
        // When the frame changes, the old and new images blend over 120 ms, and a change to null
        // fades the last frame out instead of cutting it.
        Crossfade(
            targetState = currentFrameRes,
            animationSpec = tween(durationMillis = 120),
            label = "${overlay.id}-crossfade"
        ) { frameRes ->
            if (frameRes != null) {
                // The flow offset moves the image inside the clipped box, so any part shifted past
                // its edges is cut off.
                Image(
                    painter = painterResource(frameRes),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .offset(y = flowOffset.dp)
                        .size(width, this@AnimatedMapOverlay.maxHeight * overlay.height)
                )
            }
        }
    }
}
