/*
 * Defines the map's hotspots: four worlds with explicit indicator points, and for each world a run
 * of day hotspots numbered consecutively across worlds.
 */
package com.example.rutasonrisafsb.ui

object MapHotspots {
    val worlds = listOf(
        MapHotspot(1, .355f, .240f, .43f, .19f, .55f, .285f),
        MapHotspot(2, .78f, .31f, .40f, .22f, .95f, .35f),
        MapHotspot(3, .30f, .55f, .44f, .22f, .49f, .59f),
        MapHotspot(4, .77f, .71f, .43f, .23f, .93f, .775f)
    )

    /**
     * Day ids run 1-7, 8-14, 15-21 and 22-30, since world 4 lists nine points; world 4 also uses a
     * shorter .038 height.
     */
    val daysByWorld = mapOf(
        1 to days(1, .060f,
            .585f to .797f, .439f to .727f, .374f to .584f, .580f to .639f,
            .544f to .510f, .547f to .427f, .493f to .352f
        ),
        2 to days(8, .060f,
            .351f to .799f, .431f to .712f, .514f to .638f, .599f to .561f,
            .636f to .488f, .719f to .409f, .712f to .323f
        ),
        3 to days(15, .060f,
            .376f to .801f, .459f to .724f, .535f to .647f, .553f to .575f,
            .630f to .504f, .665f to .432f, .649f to .365f
        ),
        4 to days(22, .038f,
            .335f to .840f, .384f to .776f, .431f to .721f, .478f to .671f,
            .513f to .624f, .556f to .583f, .601f to .535f, .624f to .490f,
            .677f to .451f
        )
    )

    /**
     * Each point becomes a .150-wide box with its indicator offset by (+.083, -.012), so world 1's
     * first point, .585 to .797, yields day 1 with its indicator at (.668, .785).
     */
    private fun days(
        firstDay: Int,
        height: Float,
        vararg points: Pair<Float, Float>
    ) = points.mapIndexed { index, point ->
        MapHotspot(
            id = firstDay + index,
            x = point.first,
            y = point.second,
            width = .150f,
            height = height,
            indicatorX = point.first + .083f,
            indicatorY = point.second - .012f
        )
    }
}
