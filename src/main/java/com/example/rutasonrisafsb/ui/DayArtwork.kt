/*
 * Draws one day's illustrated card inside a parent BoxWithConstraints, placing every element by
 * fractions of the parent's maxWidth and maxHeight so the layout scales with the available space.
 * It layers a title banner, one tappable tile per BrushingTime entry and a footer message. It
 * holds no state of its own: each tile's checked look comes from progress.checked, and a tap only
 * reports the new value through onCheck. The caller must pass back an updated DayProgress for the
 * tile and footer to change.
 */
package com.example.rutasonrisafsb.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.rutasonrisafsb.domain.BrushingTime
import com.example.rutasonrisafsb.domain.DayProgress
import com.example.rutasonrisafsb.domain.DayStatus

/** Card ilustrado del día con zonas táctiles para cada cepillado. */
@Composable
fun BoxWithConstraintsScope.DayArtwork(
    dayNumber: Int,
    progress: DayProgress,
    enabled: Boolean,
    onCheck: (BrushingTime, Boolean) -> Unit,
) {
    Box(
        modifier = Modifier
            .offset(x = maxWidth * 0.23f, y = maxHeight * 0.046f)
            .size(width = maxWidth * 0.53f, height = maxHeight * 0.085f)
            .background(Color(0xFFE6AD60), RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // The font size follows the card width, so a 400 dp wide card gives 30 sp. The
        // this@DayArtwork qualifier reaches the outer constraints scope from inside the Box
        // content.
        Text(
            text = "DÍA $dayNumber",
            color = Color(0xFF083B79),
            fontSize = (this@DayArtwork.maxWidth.value * 0.075f).sp,
            fontWeight = FontWeight.Black,
        )
    }

    // Each tile's left edge comes from its entry's index. On a 400 dp card the tiles start at 10,
    // 138.4 and 268 dp and are each 124 dp wide, leaving small gaps between them.
    BrushingTime.entries.forEachIndexed { index, time ->
        val checked = progress.checked(time)
        val xFraction = listOf(0.025f, 0.346f, 0.670f)[index]
        // The tile reports the toggled value to onCheck but does not flip itself. When enabled is
        // false, taps are ignored.
        Box(
            modifier = Modifier
                .offset(x = maxWidth * xFraction, y = maxHeight * 0.296f)
                .size(width = maxWidth * 0.31f, height = maxHeight * 0.369f)
                .clip(RoundedCornerShape(24.dp))
                .toggleable(
                    value = checked,
                    enabled = enabled,
                    role = Role.Checkbox,
                    onValueChange = { onCheck(time, it) },
                )
                .semantics {
                    // These labels let accessibility services announce each tile as a checkbox
                    // with its time and state.
                    contentDescription = time.label
                    stateDescription = if (checked) "Cepillado realizado" else "Pendiente"
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // The tick box is 12% of the card width, but never smaller than 48 dp. A 400 dp card
            // lands exactly on 48 dp, and narrower cards are clamped to it.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = this@DayArtwork.maxHeight * 0.022f)
                    .size((this@DayArtwork.maxWidth * 0.12f).coerceAtLeast(48.dp))
                    .background(
                        if (checked) Color(0xFF107346) else Color.White,
                        RoundedCornerShape(10.dp),
                    )
                    .border(3.dp, Color(0xFF61798A), RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center,
            ) {
                if (checked) Text("✓", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
            }
        }
    }

    // The footer fills the bottom 32.5% of the card, starting where the 67.5% offset ends.
    Box(
        modifier = Modifier
            .offset(y = maxHeight * 0.675f)
            .size(width = maxWidth, height = maxHeight * 0.325f)
            .background(Color(0xFFCCF6FC)),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(12.dp),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Completion is read from progress.status rather than worked out from progress.count.
            val completed = progress.status == DayStatus.COMPLETED
            Text(
                text = if (completed) "★  ¡MISIÓN CUMPLIDA!  ★" else "¡Tu sonrisa crece contigo!",
                fontWeight = FontWeight.ExtraBold,
                fontSize = 20.sp,
                textAlign = TextAlign.Center,
            )
            Text(
                text = when {
                    // The day-30 branch must come before the general completed branch, or its
                    // message would never be chosen.
                    completed && dayNumber == 30 -> "¡Eres un Guardián de la Sonrisa!"
                    completed -> "¡Avanzaste en La Ruta de la Sonrisa!"
                    else -> "${progress.count} de 3 cepillados de hoy"
                },
                textAlign = TextAlign.Center,
            )
            Text(
                text = "Marca cada cepillado con tu acudiente.",
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
