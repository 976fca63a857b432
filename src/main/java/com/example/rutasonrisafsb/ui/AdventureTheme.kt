/*
 * Wraps content in a Material 3 theme built from a fixed light color scheme and rounded corner
 * shapes, so every composable inside reads these colors and radii from MaterialTheme.
 */
package com.example.rutasonrisafsb.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun AdventureTheme(content: @Composable () -> Unit) {
    // Only these seven roles are set; every other role keeps its lightColorScheme default, and no
    // dark variant is defined.
    val scheme = lightColorScheme(
        primary = Color(0xFF125AA5),
        secondary = Color(0xFF7953AE),
        tertiary = Color(0xFF147453),
        background = Color(0xFFEFFBFF),
        onBackground = Color(0xFF143C61),
        surface = Color(0xFFFFF8E8),
        onSurface = Color(0xFF143C61)
    )
    MaterialTheme(
        colorScheme = scheme,
        shapes = Shapes(
            small = RoundedCornerShape(16.dp),
            medium = RoundedCornerShape(24.dp),
            large = RoundedCornerShape(32.dp)
        ),
        content = content
    )
}
