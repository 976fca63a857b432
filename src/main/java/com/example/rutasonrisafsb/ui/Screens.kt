/*
 * Builds the Compose screens for a 30-day brushing route: a daily page, a diploma page and a
 * notice for locked parts. The daily and diploma screens both sit inside ArtPage, a scrolling
 * column capped at 600 dp wide. Each draws its picture with Artwork, which fits an image into a
 * box of fixed aspect ratio and lets an overlay use that box's measured size. All data and
 * navigation arrive as parameters and lambdas.
 */
package com.example.rutasonrisafsb.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.rutasonrisafsb.domain.AdventureProgress
import com.example.rutasonrisafsb.domain.BrushingTime
import com.example.rutasonrisafsb.domain.DayProgress
import com.example.rutasonrisafsb.domain.DayStatus

/**
 * Stacks the day's art with its check overlay, the optional footer, a move-on button and a back
 * link. enabled goes both to the overlay and to the move-on button, so one flag blocks checking
 * and advancing, while the back link stays active. For example, a completed day 12 shows "Ir al
 * día 13" and calls next(13).
 */
@Composable
fun DailyBrushingScreen(
    dayNumber: Int,
    progress: DayProgress,
    enabled: Boolean,
    onCheck: (BrushingTime, Boolean) -> Unit,
    back: () -> Unit,
    diploma: () -> Unit,
    next: (Int) -> Unit,
    footer: @Composable () -> Unit = {}
) {
    ArtPage {
        // Uses the default 2:3 ratio; DayArtwork is drawn inside the art box, so it can size
        // itself from that box's constraints.
        Artwork(AdventureArtwork.daily, overlay = { DayArtwork(dayNumber, progress, enabled, onCheck) })
        footer()
        // Any status other than COMPLETED leaves only the back link to leave the page.
        if (progress.status == DayStatus.COMPLETED) {
            Button(
                // The last day leads to the diploma, any other day to the next one
                onClick = { if (dayNumber == 30) diploma() else next(dayNumber + 1) },
                modifier = Modifier.padding(8.dp),
                enabled = enabled
            ) { dailyButtonLabel(dayNumber) }
        }
        TextButton(onClick = back, modifier = Modifier.padding(8.dp)) { Text("Volver") }
    }
}

/**
 * The defaults (empty name and code, a fresh AdventureProgress) let the screen be built with no
 * arguments.
 */
@Composable
fun DiplomaScreen(participantName: String = "", accessCode: String = "", progress: AdventureProgress = AdventureProgress()) {
    ArtPage {
        Text("★ ¡Lo lograste! ★", modifier = Modifier.padding(20.dp), style = MaterialTheme.typography.headlineMedium)
        Text("Tu diploma de Guardián de la Sonrisa", modifier = Modifier.padding(12.dp), textAlign = TextAlign.Center)
        Artwork(AdventureArtwork.diploma, 4f / 3f) { diplomaOverlay(accessCode, participantName, progress) }
        Text("30 días de pequeñas acciones y grandes sonrisas.", modifier = Modifier.padding(24.dp), textAlign = TextAlign.Center)
    }
}

/** The move-on button's word: the next day, or the diploma after day 30. */
@Composable
fun dailyButtonLabel(dayNumber: Int) {
    Text(if (dayNumber == 30) "Ver mi diploma" else "Ir al día ${dayNumber + 1}")
}

/** Writes the student's name, code and route dates on the diploma art. */
@Composable
private fun BoxWithConstraintsScope.diplomaOverlay(accessCode: String, participantName: String, progress: AdventureProgress) {
    // Padding scales with the art box. A 400 dp wide box at 4:3 is 300 dp tall, which gives 40 dp
    // of horizontal padding and 75 dp of vertical padding, so the text stays in the middle half of
    // the picture's height.
    Column(
        Modifier.fillMaxSize().padding(horizontal = maxWidth * 0.1f, vertical = maxHeight * 0.25f),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(participantName, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Text(accessCode, style = MaterialTheme.typography.titleMedium)
        Text(RouteDates.diploma(progress), style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
    }
}

/**
 * Has no button or callback, so it only tells the user to go back to the map.
 */
@Composable
fun LockedScreen() {
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text("Esta parte de la aventura aún está cerrada. Completa los días anteriores y vuelve al mapa.", textAlign = TextAlign.Center)
    }
}

@Composable
private fun ArtPage(content: @Composable ColumnScope.() -> Unit) {
    // The outer column fills the screen and scrolls. The inner one caps content at 600 dp, and the
    // outer column centers it on wide screens.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally) {
        Column(Modifier.widthIn(max = 600.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, content = content)
    }
}

@Composable
private fun Artwork(resource: Int, ratio: Float = 2f / 3f, overlay: @Composable BoxWithConstraintsScope.() -> Unit = {}) {
    // Height follows from width divided by ratio, so 360 dp wide at the default 2/3 gives 540 dp
    // tall.
    BoxWithConstraints(Modifier.fillMaxWidth().aspectRatio(ratio)) {
        // A null content description marks the image as decorative for accessibility.
        Image(painterResource(resource), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        // The overlay is drawn after the image, so it sits on top of it in the box.
        overlay()
    }
}
