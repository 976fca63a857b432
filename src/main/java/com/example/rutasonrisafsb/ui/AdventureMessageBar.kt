/*
 * Renders an adventure message as a rounded, full-width card holding three things: a 42dp Brillit
 * image chosen from the message's derived pose, the message text filling the spare width, and an
 * optional count label at the end. The card is a polite live region, so accessibility services
 * announce text changes without interrupting what they are reading.
 */
package com.example.rutasonrisafsb.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.example.rutasonrisafsb.R

/**
 * Maps each BrillitState to its drawable. The when has no else branch, so adding a state without a
 * drawable here fails to compile.
 */
private fun BrillitState.resource(): Int = when (this) {
    BrillitState.NORMAL -> R.drawable.brillit_normal
    BrillitState.HAPPY -> R.drawable.brillit_feliz
    BrillitState.CELEBRATING -> R.drawable.brillit_celebrando
    BrillitState.LOCKED -> R.drawable.brillit_bloqueado
}

@Composable
fun AdventureMessageBar(message: AdventureMessage) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .semantics { liveRegion = LiveRegionMode.Polite },
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surface
    ) {
        // heightIn(min = 48.dp) keeps the row at least 48dp tall even when the text is one short
        // line.
        Row(
            Modifier
                .padding(horizontal = 14.dp, vertical = 8.dp)
                .heightIn(min = 48.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Crossfade keys on the derived brillitState rather than the whole message. A new
            // message with the same pose keeps the image steady, and a pose change fades over 180
            // ms.
            Crossfade(
                targetState = message.brillitState,
                animationSpec = tween(180),
                label = "Brillit"
            ) { state ->
                Image(
                    painter = painterResource(state.resource()),
                    contentDescription = "Brillit",
                    modifier = Modifier.size(42.dp)
                )
            }
            // weight(1f) gives the text all the width left after the image and the count, so a
            // long message wraps instead of pushing the count off the card.
            Text(
                message.text,
                Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium
            )
            // Only messages that carry a count, such as the "2/3" progress ones, show this
            // trailing label; a null count hides it.
            message.count?.let {
                Text(it, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}
