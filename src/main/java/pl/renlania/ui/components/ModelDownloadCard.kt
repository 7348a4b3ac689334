/*
 * Shows the state of the photo-recognition model, read from AiModel.state, and offers the action
 * that fits it: download, cancel, retry or delete. The card collects that state flow, so each
 * change in progress, completion or failure redraws it. AiModel and ModelDownloadService do the
 * actual work. The download action comes from rememberModelDownloadStarter: it asks for
 * confirmation on a metered connection, then on Android 13+ requests notification permission
 * without waiting for the answer, and starts the download. Deletion goes through its own
 * confirmation dialog, which is driven by local state.
 */
package pl.renlania.ui.components

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import pl.renlania.data.atlas.AiModel
import pl.renlania.data.atlas.ModelDownloadService
import pl.renlania.data.maps.OfflineMaps
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech
import pl.renlania.ui.theme.rdza

/**
 * Karta pobierania modelu rozpoznawania ze zdjęć.
 *
 * Pokazuje stan modelu ([AiModel]): brak (z przyciskiem pobierania), postęp
 * pobierania z możliwością anulowania, błąd z ponowieniem albo pobrany model
 * z opcjonalnym usunięciem.
 */
@Composable
fun ModelDownloadCard(
    zalogowany: Boolean,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Every emission of the state flow recomposes the card, including each progress update during
    // a download.
    val state by AiModel.state.collectAsState()
    // The starter is created here, unconditionally, so its permission launcher and
    // metered-connection dialog belong to this card's composition. The returned lambda is what the
    // download and retry button calls.
    val startPobierania = rememberModelDownloadStarter()

    // This flag only opens the delete dialog. Because it uses remember rather than
    // rememberSaveable, it is lost on configuration changes.
    var potwierdzUsuniecie by remember { mutableStateOf(false) }

    // Rozmiar modelu sprawdzamy tylko wtedy, gdy modelu nie ma.
    var rozmiar by remember { mutableStateOf<Long?>(null) }
    // The key is the boolean, not the state itself. So the effect restarts only when the state
    // enters or leaves Missing, not on every progress tick. The inner check skips the fetch when
    // the state has just left Missing. Until rozmiar is set, or if it stays null, the texts fall
    // back to 81_000_000 bytes.
    LaunchedEffect(state is AiModel.State.Missing) {
        if (state is AiModel.State.Missing) rozmiar = AiModel.remoteSize()
    }

    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(mech.copy(alpha = 0.2f))
                .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "📷",
                fontSize = 26.sp,
                modifier = Modifier.padding(end = 12.dp),
            )
            // With weight(1f) the text column takes all the width left after the icon.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Rozpoznawanie ze zdjęć",
                    color = lasDeep,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                )
                // Binding the state to s smart-casts it, so each branch can read that variant's
                // own fields, such as bytes or message. Only Failed switches the subtitle colour
                // to rdza.
                Text(
                    text =
                        when (val s = state) {
                            is AiModel.State.Ready ->
                                "Pobrane · ${OfflineMaps.formatBytes(s.bytes)} · działa bez internetu"
                            is AiModel.State.Downloading ->
                                "Pobieram - możesz korzystać z apki"
                            is AiModel.State.Failed -> "Nie udało się: ${s.message}"
                            is AiModel.State.Missing ->
                                "Wyceluj aparat, a podpowiemy podobne gatunki - w telefonie, także bez zasięgu. " +
                                    "Do pobrania: ok. ${OfflineMaps.formatBytes(rozmiar ?: 81_000_000L)}."
                        },
                    color = if (state is AiModel.State.Failed) rdza else kora,
                    fontSize = 13.sp,
                )
            }
        }

        // Stan-specyficzna linia akcji.
        when (val s = state) {
            is AiModel.State.Downloading -> {
                // The percent is treated as 0–100 and scaled to the 0–1 range the indicator
                // expects, so 42 becomes 0.42. The empty drawStopIndicator turns off the marker at
                // the end of the track.
                LinearProgressIndicator(
                    progress = { s.percent / 100f },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp)
                            .height(6.dp)
                            .clip(RoundedCornerShape(3.dp)),
                    color = las,
                    trackColor = lasDeep.copy(alpha = 0.1f),
                    drawStopIndicator = {},
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Optional parts are skipped or replaced. With percent 42, no speed and no
                    // ETA, the line reads "42% · <done> z <total> · mierzę prędkość…". The speed
                    // segment appears only once bytesPerSecond is non-null.
                    val dane =
                        buildList {
                            add("${s.percent}%")
                            add("${OfflineMaps.formatBytes(s.done)} z ${OfflineMaps.formatBytes(s.total)}")
                            s.bytesPerSecond?.let { add(OfflineMaps.formatSpeed(it)) }
                            add(s.etaSeconds?.let { "zostało ${OfflineMaps.formatEta(it)}" } ?: "mierzę prędkość…")
                        }.joinToString(" · ")
                    Text(
                        text = dane,
                        color = kora.copy(alpha = 0.7f),
                        fontSize = 12.sp,
                        modifier = Modifier.weight(1f),
                    )
                    // Cancelling only asks the service to stop. The card changes when
                    // AiModel.state emits the resulting state, not here.
                    TextButton(onClick = { ModelDownloadService.cancel(context) }) {
                        Text("Anuluj", color = rdza)
                    }
                }
            }
            is AiModel.State.Ready -> {
                // The delete option appears only for a logged-in user. Otherwise a Ready model
                // shows no action at all.
                if (zalogowany) {
                    TextButton(
                        onClick = { potwierdzUsuniecie = true },
                        modifier = Modifier.align(Alignment.End),
                    ) { Text("Usuń model", color = kora) }
                }
            }
            else -> {
                // This branch covers both Missing and Failed. Both run the same starter and differ
                // only in the label.
                Button(
                    onClick = startPobierania,
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = lasDeep,
                            contentColor = kremowy,
                        ),
                ) {
                    Text(
                        if (state is AiModel.State.Failed) {
                            "Spróbuj ponownie"
                        } else {
                            "Pobierz (${OfflineMaps.formatBytes(rozmiar ?: 81_000_000L)})"
                        },
                    )
                }
            }
        }
    }

    // Potwierdzenie usunięcia modelu z informacją, ile miejsca się zwolni.
    if (potwierdzUsuniecie) {
        // The dialog sits outside the Column, so it overlays the whole screen. The confirm button
        // clears the flag before calling AiModel.delete, so the dialog closes right away. If the
        // state stops being Ready while the dialog is open, the freed size falls back to
        // 81_000_000 bytes.
        AlertDialog(
            onDismissRequest = { potwierdzUsuniecie = false },
            confirmButton = {
                Button(
                    onClick = {
                        potwierdzUsuniecie = false
                        AiModel.delete(context)
                    },
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = rdza,
                            contentColor = kremowy,
                        ),
                ) { Text("Usuń") }
            },
            dismissButton = {
                TextButton(onClick = { potwierdzUsuniecie = false }) { Text("Anuluj") }
            },
            title = { Text("Usunąć model?") },
            text = {
                Text(
                    "Zwolnisz ok. ${OfflineMaps.formatBytes((state as? AiModel.State.Ready)?.bytes ?: 81_000_000L)}. " +
                        "Rozpoznawanie po cechach (pytania) działa dalej, a model zawsze " +
                        "możesz pobrać ponownie.",
                    color = kora,
                )
            },
            containerColor = kremowy,
        )
    }
}

/**
 * Zwraca akcję startującą pobieranie modelu ([AiModel.startDownload]). Przy
 * połączeniu limitowanym najpierw pyta o zgodę; na Androidzie 13+ prosi też
 * o uprawnienie do powiadomień.
 */
@Composable
fun rememberModelDownloadStarter(): () -> Unit {
    val context = LocalContext.current
    // The result callback is empty. Whether permission is granted or denied has no effect on the
    // download.
    val zgodaZpudelka =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    // This flag only opens the metered-connection dialog. The returned lambda sets it, and the
    // dialog's buttons clear it.
    var potwierdzOplaty by remember { mutableStateOf(false) }
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), hence the version
    // check. launch() does not block, so startDownload runs immediately, even before the user
    // answers the permission prompt.
    val start = {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            zgodaZpudelka.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        AiModel.startDownload(context)
    }

    // This dialog is composed wherever the starter is remembered, so it appears inside the
    // caller's UI, not in a separate window owned by this function.
    if (potwierdzOplaty) {
        AlertDialog(
            onDismissRequest = { potwierdzOplaty = false },
            confirmButton = {
                Button(
                    onClick = {
                        potwierdzOplaty = false
                        start()
                    },
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = lasDeep,
                            contentColor = kremowy,
                        ),
                ) {
                    // Confirming clears the flag and then runs the same start path as an unmetered
                    // download, including the permission request.
                    Text("Pobieraj mimo wszystko")
                }
            },
            dismissButton = {
                TextButton(onClick = { potwierdzOplaty = false }) { Text("Anuluj") }
            },
            title = { Text("Połączenie limitowane") },
            text = {
                Text(
                    "Masz włączony oszczędzacz danych: połączenie poza WiFi uchodzi tu za " +
                        "płatne (tak ma wygląd obecnego pakietu - hotspot to za mało). Pobranie " +
                        "to ok. ${OfflineMaps.formatBytes(81_000_000L)}. " +
                        "Rozpoznawanie po cechach i tak masz za darmo - model to bonus dla leniwych.",
                    color = kora,
                )
            },
            containerColor = kremowy,
        )
    }

    // The metered check runs on each click, not at composition, so it reflects the connection at
    // the moment of tapping. On a metered connection the click only opens the dialog, and the
    // download starts only after confirmation.
    return {
        if (OfflineMaps.isMetered(context)) potwierdzOplaty = true else start()
    }
}
