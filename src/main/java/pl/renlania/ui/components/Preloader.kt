/*
 * Full-screen start curtain on the header background. Under the app title it shows either a
 * spinner with the loading message or, once an error is given, the error text with retry and skip
 * buttons. Both buttons only call back, so the caller decides whether to reload or to drop the
 * curtain.
 */
package pl.renlania.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.ui.theme.headerBg
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.onHeader

/** Zasłona startowa: wczytywanie prognoz, a przy błędzie komunikat, ponowienie i pominięcie. */
@Composable
fun Preloader(message: String, error: String?, onRetry: () -> Unit, onSkip: () -> Unit) {
    Column(
        Modifier.fillMaxSize().background(headerBg).padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("🍄 Renlania", color = onHeader, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        // Any non-null error switches modes, and in that mode the loading message is not shown at
        // all.
        if (error == null) {
            CircularProgressIndicator(Modifier.padding(24.dp), color = kurka)
            Text(message, color = onHeader.copy(alpha = 0.8f), textAlign = TextAlign.Center)
        } else {
            // The 24 dp vertical padding matches the spinner's padding, which keeps the same gap
            // under the title in both modes.
            Text(error, Modifier.padding(vertical = 24.dp), color = onHeader, textAlign = TextAlign.Center)
            Row {
                Button(onRetry, colors = ButtonDefaults.buttonColors(containerColor = kurka, contentColor = lasDeep)) { Text("Spróbuj ponownie") }
                TextButton(onSkip) { Text("Pomiń", color = onHeader) }
            }
        }
    }
}
