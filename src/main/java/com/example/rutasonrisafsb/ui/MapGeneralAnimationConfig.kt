/*
 * Lists the animated overlays drawn over the general map: three waterfalls, each split into an
 * "agua" and an "espuma" layer that share one rectangle, plus three whale effects. Each
 * AnimatedOverlaySpec carries a box given as four numbers between 0 and 1, an ordered list of
 * drawable frames, a per-frame duration and an opacity, and the whale spout and splash add
 * PERIODIC playback. In every waterfall pair the foam layer is fainter and slower than its water
 * layer. For the first one that is 0.30 against 0.38 alpha and 175 against 155 ms per frame, so
 * the loops last 1050 ms and 930 ms.
 */
package com.example.rutasonrisafsb.ui

import com.example.rutasonrisafsb.R

/**
 * The two PERIODIC whale entries are staggered. The splash's 1980 ms initial delay is the spout's
 * 1500 ms plus the spout's 480 ms frame run, so the first splash starts as the first spout ends.
 * Their pauses work out to 4720 ms and 4920 ms, which makes cycles of 5200 ms and 5250 ms. The
 * splash therefore lands 50 ms later relative to the spout on each following cycle. The wave
 * overlay sets no playback and keeps the spec's default, as do the waterfall layers.
 */
object MapGeneralAnimationConfig {
    /**
     * Being a const val, this value is inlined into each Kotlin caller at compile time, so a
     * change only takes effect in callers that are recompiled. Nothing inside this object reads
     * it, and the overlays list is built whatever its value.
     */
    const val animationsEnabled = true

    /**
     * One loop lasts frame count times frame duration. Six frames at 155 ms give 930 ms, and the
     * three wave frames at 260 ms give 780 ms. Only the "agua" layers set flowOffsetDp and
     * flowDurationMs; the other entries use the spec's defaults for both. The two PERIODIC
     * whale entries also set initialDelayMs and a pause that completes their cycle, and their
     * frame runs are short within the cycle. Four spout frames at 120 ms last 480 ms of a 5200 ms
     * cycle. Three splash frames at 110 ms last 330 ms of 5250 ms. Every id is distinct.
     */
    val overlays = listOf(
        AnimatedOverlaySpec(
            id = "cascada_mundo_1_agua",
            x = 0.086f,
            y = 0.226f,
            width = 0.068f,
            height = 0.120f,
            frames = listOf(
                R.drawable.mapa_general_cascada_m1_agua_01,
                R.drawable.mapa_general_cascada_m1_agua_02,
                R.drawable.mapa_general_cascada_m1_agua_03,
                R.drawable.mapa_general_cascada_m1_agua_04,
                R.drawable.mapa_general_cascada_m1_agua_05,
                R.drawable.mapa_general_cascada_m1_agua_06
            ),
            frameDurationMs = 155L,
            alpha = 0.38f,
            flowOffsetDp = 3.5f,
            flowDurationMs = 760
        ),
        AnimatedOverlaySpec(
            id = "cascada_mundo_1_espuma",
            x = 0.086f,
            y = 0.226f,
            width = 0.068f,
            height = 0.120f,
            frames = listOf(
                R.drawable.mapa_general_cascada_m1_espuma_01,
                R.drawable.mapa_general_cascada_m1_espuma_02,
                R.drawable.mapa_general_cascada_m1_espuma_03,
                R.drawable.mapa_general_cascada_m1_espuma_04,
                R.drawable.mapa_general_cascada_m1_espuma_05,
                R.drawable.mapa_general_cascada_m1_espuma_06
            ),
            frameDurationMs = 175L,
            alpha = 0.30f
        ),
        AnimatedOverlaySpec(
            id = "cascada_mundo_2_agua",
            x = 0.610f,
            y = 0.306f,
            width = 0.075f,
            height = 0.102f,
            frames = listOf(
                R.drawable.mapa_general_cascada_m2_agua_01,
                R.drawable.mapa_general_cascada_m2_agua_02,
                R.drawable.mapa_general_cascada_m2_agua_03,
                R.drawable.mapa_general_cascada_m2_agua_04,
                R.drawable.mapa_general_cascada_m2_agua_05,
                R.drawable.mapa_general_cascada_m2_agua_06
            ),
            frameDurationMs = 165L,
            alpha = 0.28f,
            flowOffsetDp = 2.5f,
            flowDurationMs = 820
        ),
        AnimatedOverlaySpec(
            id = "cascada_mundo_2_espuma",
            x = 0.610f,
            y = 0.306f,
            width = 0.075f,
            height = 0.102f,
            frames = listOf(
                R.drawable.mapa_general_cascada_m2_espuma_01,
                R.drawable.mapa_general_cascada_m2_espuma_02,
                R.drawable.mapa_general_cascada_m2_espuma_03,
                R.drawable.mapa_general_cascada_m2_espuma_04,
                R.drawable.mapa_general_cascada_m2_espuma_05,
                R.drawable.mapa_general_cascada_m2_espuma_06
            ),
            frameDurationMs = 180L,
            alpha = 0.22f
        ),
        AnimatedOverlaySpec(
            id = "cascada_mundo_4_agua",
            x = 0.536f,
            y = 0.762f,
            width = 0.086f,
            height = 0.148f,
            frames = listOf(
                R.drawable.mapa_general_cascada_m4_agua_01,
                R.drawable.mapa_general_cascada_m4_agua_02,
                R.drawable.mapa_general_cascada_m4_agua_03,
                R.drawable.mapa_general_cascada_m4_agua_04,
                R.drawable.mapa_general_cascada_m4_agua_05,
                R.drawable.mapa_general_cascada_m4_agua_06
            ),
            frameDurationMs = 155L,
            alpha = 0.34f,
            flowOffsetDp = 4f,
            flowDurationMs = 720
        ),
        AnimatedOverlaySpec(
            id = "cascada_mundo_4_espuma",
            x = 0.536f,
            y = 0.762f,
            width = 0.086f,
            height = 0.148f,
            frames = listOf(
                R.drawable.mapa_general_cascada_m4_espuma_01,
                R.drawable.mapa_general_cascada_m4_espuma_02,
                R.drawable.mapa_general_cascada_m4_espuma_03,
                R.drawable.mapa_general_cascada_m4_espuma_04,
                R.drawable.mapa_general_cascada_m4_espuma_05,
                R.drawable.mapa_general_cascada_m4_espuma_06
            ),
            frameDurationMs = 175L,
            alpha = 0.28f
        ),
        AnimatedOverlaySpec(
            id = "ballena_ondas",
            x = 0.066f,
            y = 0.827f,
            width = 0.150f,
            height = 0.030f,
            frames = listOf(
                R.drawable.mapa_general_ballena_onda_01,
                R.drawable.mapa_general_ballena_onda_02,
                R.drawable.mapa_general_ballena_onda_03
            ),
            frameDurationMs = 260L,
            alpha = 0.38f
        ),
        AnimatedOverlaySpec(
            id = "ballena_chorro",
            x = 0.109f,
            y = 0.724f,
            width = 0.092f,
            height = 0.080f,
            frames = listOf(
                R.drawable.mapa_general_ballena_chorro_01,
                R.drawable.mapa_general_ballena_chorro_02,
                R.drawable.mapa_general_ballena_chorro_03,
                R.drawable.mapa_general_ballena_chorro_04
            ),
            frameDurationMs = 120L,
            playback = AnimatedOverlayPlayback.PERIODIC,
            initialDelayMs = 1500L,
            pauseDurationMs = 5_200L - 4 * 120L,
            alpha = 0.72f
        ),
        AnimatedOverlaySpec(
            id = "ballena_salpicadura",
            x = 0.070f,
            y = 0.817f,
            width = 0.112f,
            height = 0.045f,
            frames = listOf(
                R.drawable.mapa_general_ballena_salpicadura_01,
                R.drawable.mapa_general_ballena_salpicadura_02,
                R.drawable.mapa_general_ballena_salpicadura_03
            ),
            frameDurationMs = 110L,
            playback = AnimatedOverlayPlayback.PERIODIC,
            initialDelayMs = 1980L,
            pauseDurationMs = 5_250L - 3 * 110L,
            alpha = 0.42f
        )
    )
}
