/*
 * Renders a scrollable, centered donation screen that shows a savings account held by the
 * foundation, with a button that copies the account number to the system clipboard and confirms it
 * with a short toast. All account data comes from FoundationDonationInfo: the display form is
 * drawn on screen, while the copy form feeds both the clipboard and the spoken label. The only
 * state is the remembered scroll position. The Context read during composition is captured for use
 * by the click handler.
 */
package com.example.rutasonrisafsb.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.rutasonrisafsb.domain.FoundationDonationInfo

@Composable
fun DonationsScreen() {
    // CompositionLocals can only be read during composition, so the context is captured here for
    // the onClick lambda, which runs outside composition.
    val context = LocalContext.current
    // FoundationDonationInfo is used as a value here, and every account field below is read
    // through this local name.
    val info = FoundationDonationInfo

    // verticalScroll comes before padding, so the padding scrolls with the content instead of
    // staying fixed at the viewport edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        // The empty clearAndSetSemantics block removes this purely decorative glyph from the
        // accessibility tree, so screen readers skip it.
        Text(
            "♥",
            fontSize = 44.sp,
            color = Color(0xFFC2466A),
            modifier = Modifier.clearAndSetSemantics { }
        )
        // Marking the title as a heading lets screen reader users jump straight to it with heading
        // navigation.
        Text(
            "Apoya a la Fundación",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.semantics { heading() }
        )
        Text(
            "Tu apoyo nos ayuda a seguir educando para dar sonrisas.",
            textAlign = TextAlign.Center
        )
        // widthIn comes before fillMaxWidth, so the card fills narrow screens but stops at 520 dp
        // on wide ones.
        Card(
            modifier = Modifier
                .widthIn(max = 520.dp)
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3D8))
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // The account type, holder and bank are fixed strings in this composable; only the
                // account number comes from info.
                Text("AHORROS", color = Color(0xFF795324), style = MaterialTheme.typography.labelLarge)
                Text("Titular", style = MaterialTheme.typography.labelMedium)
                Text(
                    "ORGANIZACIÓN EJEMPLO",
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Text("Banco BBVA", style = MaterialTheme.typography.titleMedium)
                // The visible number keeps its grouping spaces, while the spoken label and the
                // clipboard both use info.copyAccountNumber. For example, a copyAccountNumber of
                // "123" is read as "1 2 3".
                Text(
                    info.displayAccountNumber,
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics {
                            // Digits separated by spaces so screen readers read them one by one
                            contentDescription =
                                "Número de cuenta: ${info.copyAccountNumber.toList().joinToString(" ")}"
                        },
                    color = Color(0xFF143C61),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center
                )
                // On click, the copy form of the number is written as plain text with a
                // descriptive label, replacing whatever clip was there before, and a short toast
                // confirms the copy. The minimum height of 56 dp keeps the button an easy touch
                // target.
                Button(
                    onClick = {
                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(
                            ClipData.newPlainText("Número de cuenta", info.copyAccountNumber)
                        )
                        Toast.makeText(
                            context,
                            "Número de cuenta copiado",
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                ) {
                    Text("Copiar número de cuenta")
                }
            }
        }
        // The 480 dp cap keeps closing lines at a readable length on wide screens.
        Text(
            "Gracias por ayudarnos a llevar educación y salud oral a más niños.",
            textAlign = TextAlign.Center,
            modifier = Modifier.widthIn(max = 480.dp)
        )
        // This caption is styled smaller than the body text to set it apart as a reminder.
        Text(
            "Verifica los datos antes de realizar tu transferencia.",
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
            modifier = Modifier.widthIn(max = 480.dp)
        )
    }
}
