/*
 * Renders the self-installed update flow in Compose: a prompt, a settings card and a post-update
 * greeting, all driven by the shared AppUpdater.state flow. UpdatePrompt and UpdateCard both take
 * the release from whichever state carries one and hand the notes, progress and buttons to
 * UpdateBody, so both wrappers show the same step of the flow. UpdateBody gets its actions from
 * rememberUpdateDownloader, which may ask for notification permission, and rememberInstaller,
 * which may detour through the install-permission screen and resume on return. WhatsNewDialog is
 * separate and reads WhatsNew.pending.
 */
package pl.renlania.ui.components

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import kotlinx.coroutines.launch
import pl.renlania.BuildConfig
import pl.renlania.data.maps.OfflineMaps
import pl.renlania.data.update.AppUpdater
import pl.renlania.data.update.UpdateDownloadService
import pl.renlania.data.update.WhatsNew
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech
import pl.renlania.ui.theme.rdza

/**
 * Powiadomienie o nowej wersji z samodzielną instalacją (gdy [AppUpdater.enabled]).
 * Przy aktualizacjach przez Google Play nic nie pokazuje.
 */
@Composable
fun UpdatePrompt() {
  // When the updater is disabled nothing is composed, so no check runs and no dialog appears.
  if (!AppUpdater.enabled) return
  val context = LocalContext.current
  val state by AppUpdater.state.collectAsState()
  // Keyed on Unit, so the check runs once each time this composable enters composition, not on
  // every recomposition.
  LaunchedEffect(Unit) { AppUpdater.check(context) }
  // Only Available, Downloading, ReadyToInstall and Failed carry a release; any other state, or a
  // Failed whose release is null, returns early and shows nothing.
  val active = when (val s = state) {
    is AppUpdater.State.Available -> s.release
    is AppUpdater.State.Downloading -> s.release
    is AppUpdater.State.ReadyToInstall -> s.release
    is AppUpdater.State.Failed -> s.release
    else -> null
  } ?: return
  // Stan ukrycia liczony od nowa dla każdej wersji (versionCode).
  var surpressed by remember(active.versionCode) {
    // Starts as the inverse of shouldPrompt and is re-evaluated when versionCode changes, so
    // hiding one version does not hide a newer one.
    mutableStateOf(!AppUpdater.shouldPrompt(context, active))
  }
  // A mandatory release ignores the suppressed flag, so tapping "Później" earlier never hides it.
  if (surpressed && !active.mandatory) return
  // Wymuszona aktualizacja: pełnoekranowa zasłona zamiast dialogu, bez możliwości odrzucenia.
  if (active.mandatory) {
    // Fills the whole screen instead of using a dialog, so there is no dismiss callback and no
    // button that hides it.
    Box(
      Modifier.fillMaxSize().background(lasDeep).padding(24.dp),
      contentAlignment = Alignment.Center,
    ) {
      // widthIn caps the card at 480dp on wide screens while still letting it shrink on narrow
      // ones.
      Column(
        Modifier
          .widthIn(max = 480.dp)
          .clip(RoundedCornerShape(24.dp))
          .background(kremowy)
          .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
      ) {
        Text(
          "Wymagana aktualizacja", color = lasDeep, fontSize = 22.sp,
          fontWeight = FontWeight.Bold,
        )
        Text(
          "Ta wersja Grzybni nie współpracuje już z serwerem prognoz. " +
            "Zaktualizuj apkę - Twoje wyprawy i miejscówki zostaną.",
          color = kora, fontSize = 14.sp,
        )
        // Same body as the regular dialog, so download, retry and install work identically under
        // the blocking overlay.
        UpdateBody(state, active)
      }
    }
    // Returns so the regular AlertDialog below is never stacked on top of the overlay.
    return
  }
  // The dismiss button both records the dismissal through AppUpdater.dismiss and sets suppressed,
  // which removes the dialog on the next recomposition.
  AlertDialog(
    onDismissRequest = {}, // wyłącznie "Później" - stuk poza oknem nie chowa dialogu po cichu
    confirmButton = {},
    dismissButton = {
      TextButton(onClick = { AppUpdater.dismiss(context, active); surpressed = true }) {
        // While downloading the label reads "Ukryj", since hiding the dialog does not stop the
        // download; it is cancelled only through the body's "Anuluj".
        Text(
          if (state is AppUpdater.State.Downloading) "Ukryj" else "Później",
          color = kora,
        )
      }
    },
    title = {
      Text(
        "Nowa wersja Grzybni ${active.versionName}",
        color = lasDeep, fontWeight = FontWeight.Bold,
      )
    },
    text = { UpdateBody(state, active) },
    containerColor = kremowy,
  )
}

/**
 * Instalator APK: wznawia czekającą instalację, gdy użytkownik wróci z ustawień
 * zgody na instalację. Zwraca wywołanie instalatora.
 */
@Composable
private fun rememberInstaller(): () -> Unit {
  // Both flags live only as long as this composable, so each caller of rememberInstaller has its
  // own permission dialog and pending state.
  val context = LocalContext.current
  var pending by remember { mutableStateOf(false) }
  var askPermission by remember { mutableStateOf(false) }
  // Runs on every resume; pending stays true if the user comes back without granting, so a later
  // resume after granting still installs.
  LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
    if (pending && AppUpdater.canInstall(context)) {
      // Cleared before installing so a further resume does not start the installer a second time.
      pending = false
      AppUpdater.install(context)
    }
  }
  // The explanation dialog is composed here, inside the installer, which is why it can appear over
  // either UpdatePrompt or UpdateCard.
  if (askPermission) {
    AlertDialog(
      onDismissRequest = { askPermission = false },
      title = { Text("Zgoda na instalację", color = lasDeep, fontWeight = FontWeight.Bold) },
      text = {
        Text(
          "Żeby Renlania mogła się sama zaktualizować, Android musi zgodzić się raz na instalacje z tej apki. Po wymianie zgody ustawienia ten ekran wrócą tutaj i apka doinstaluje wersję sama.",
          color = kora, fontSize = 14.sp,
        )
      },
      confirmButton = {
        Button(
          onClick = {
            askPermission = false
            pending = true
            AppUpdater.openInstallPermission(context)
          },
          colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy),
        ) { Text("Ustawienia") }
      },
      dismissButton = {
        TextButton(onClick = { askPermission = false }) { Text("Nie teraz") }
      },
      containerColor = kremowy,
    )
  }
  // Remembered per context so buttons receive a stable lambda; it reads the flags through their
  // state delegates, so it always sees current values.
  return remember(context) {
    {
      // With permission already granted the installer starts at once; otherwise only the
      // explanation dialog is shown and nothing opens yet.
      if (AppUpdater.canInstall(context)) AppUpdater.install(context)
      else askPermission = true
    }
  }
}

/**
 * Zwraca akcję startu pobierania; na Androidzie 13+ najpierw prosi o zgodę
 * na powiadomienia.
 */
@Composable
private fun rememberUpdateDownloader(): () -> Unit {
  val context = LocalContext.current
  // The result callback is empty: the answer does not change what happens next.
  val notifications = rememberLauncherForActivityResult(
    ActivityResultContracts.RequestPermission(),
  ) {}
  return remember(context, notifications) {
    {
      // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
      // request entirely.
      if (Build.VERSION.SDK_INT >= 33 &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
        PackageManager.PERMISSION_GRANTED
      ) {
        notifications.launch(Manifest.permission.POST_NOTIFICATIONS)
      }
      // Runs right after the permission request is launched, without waiting for the answer, so
      // the download starts whether or not notifications are allowed.
      AppUpdater.startDownload(context)
    }
  }
}

/**
 * Treść aktualizacji: notatki + stan pobierania / przycisk instalacji. Wspólna dla
 * wyskakującego dialogu i karty aktualizacji - zmienia się tylko opakowanie.
 */
@Composable
private fun UpdateBody(state: AppUpdater.State, release: AppUpdater.Release) {
  val context = LocalContext.current
  // Each UpdateBody builds its own downloader and installer, so the prompt and the card never
  // share permission-dialog state.
  val download = rememberUpdateDownloader()
  val install = rememberInstaller()
  Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
    if (release.changes.isNotEmpty()) {
      Text("Co nowego:", color = lasDeep, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
      // At most eight change lines are listed here, keeping the dialog short; WhatsNewDialog lists
      // all of them.
      release.changes.take(8).forEach { change ->
        Text("• $change", color = kora, fontSize = 14.sp)
      }
    }
    when (val s = state) {
      is AppUpdater.State.Downloading -> {
        // percent is a whole-number percentage, so 45 becomes a progress of 0.45.
        LinearProgressIndicator(
          progress = { s.percent / 100f },
          modifier = Modifier.fillMaxWidth().padding(top = 8.dp).height(6.dp)
            .clip(RoundedCornerShape(3.dp)),
          color = las,
          trackColor = lasDeep.copy(alpha = 0.1f),
          drawStopIndicator = {},
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
          Text(
            buildList {
              add("${s.percent}%")
              s.bytesPerSecond?.let { add(OfflineMaps.formatSpeed(it)) }
              add(
                s.etaSeconds?.let { "zostało ${OfflineMaps.formatEta(it)}" }
                  ?: "mierzę prędkość…",
              )
            }.joinToString(" · "),
            modifier = Modifier.weight(1f),
            color = kora.copy(alpha = 0.7f),
            fontSize = 12.sp,
          )
          // Cancellation goes to the download service; this composable only reflects the state
          // that follows.
          TextButton(onClick = { UpdateDownloadService.cancel(context) }) {
            Text("Anuluj")
          }
        }
      }
      is AppUpdater.State.ReadyToInstall -> {
        Button(
          onClick = install,
          modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
          colors = ButtonDefaults.buttonColors(containerColor = kurka, contentColor = lasDeep),
        ) { Text("Zainstaluj teraz") }
      }
      is AppUpdater.State.Failed -> {
        // For Failed the error message is shown here; UpdateCard shows it in its own header only
        // when there is no release.
        Text(s.message, color = rdza, fontSize = 13.sp)
        // Retrying uses the same downloader as the first attempt, including the
        // notification-permission request.
        Button(
          onClick = download,
          modifier = Modifier.fillMaxWidth(),
          colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy),
        ) { Text("Ponów pobieranie") }
      }
      else -> {
        // Any other state carrying a release, in practice Available, offers the download with its
        // size formatted from release.bytes.
        Button(
          onClick = download,
          modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
          colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy),
        ) { Text("Pobierz (${OfflineMaps.formatBytes(release.bytes)})") }
      }
    }
    Text(
      "Wyprawy, miejscówki i pobrane mapy zostają po aktualizacji.",
      color = kora.copy(alpha = 0.6f),
      fontSize = 12.sp,
      textAlign = TextAlign.Start,
    )
  }
}

/**
 * Po zakończonej aktualizacji: krótkie powitanie i co nowego (z [WhatsNew]).
 */
@Composable
fun WhatsNewDialog() {
  val context = LocalContext.current
  // Nothing is composed while pending is null; WhatsNew.dismiss is the only exit and is used by
  // both the button and a tap outside.
  val info = WhatsNew.pending.collectAsState().value ?: return
  AlertDialog(
    onDismissRequest = { WhatsNew.dismiss(context) },
    confirmButton = {
      Button(
        onClick = { WhatsNew.dismiss(context) },
        colors = ButtonDefaults.buttonColors(containerColor = kurka, contentColor = lasDeep),
      ) { Text("Co tam u mnie") }
    },
    title = {
      Column {
        Text("🎉", fontSize = 34.sp)
        Text(
          "Renlania zaktualizowana do wersji ${info.versionName}",
          color = lasDeep, fontWeight = FontWeight.Bold,
        )
      }
    },
    text = {
      Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
          "Aktualizacja się udała - Twoje wyprawy, miejscówki i mapy są na miejscu.",
          color = kora, fontSize = 14.sp,
        )
        if (info.changes.isNotEmpty()) {
          Text(
            "Co nowego:",
            modifier = Modifier.padding(top = 4.dp),
            color = lasDeep, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
          )
          // Unlike UpdateBody, the full list is shown with no limit.
          info.changes.forEach { change ->
            Text("• $change", color = kora, fontSize = 14.sp)
          }
        }
      }
    },
    containerColor = kremowy,
  )
}

/**
 * Karta aktualizacji. Korzysta z tego samego stanu [AppUpdater] co dialog [UpdatePrompt].
 */
@Composable
fun UpdateCard() {
  val context = LocalContext.current
  val scope = rememberCoroutineScope()
  // Reads the same flow as UpdatePrompt, so actions taken in either place update both.
  val state by AppUpdater.state.collectAsState()
  Column(
    Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(mech.copy(alpha = 0.2f))
      .padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(6.dp),
  ) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text("🔄", fontSize = 26.sp, modifier = Modifier.padding(end = 12.dp))
      Column(Modifier.weight(1f)) {
        Text(
          "Wersja ${BuildConfig.VERSION_NAME}",
          color = lasDeep, fontSize = 16.sp, fontWeight = FontWeight.Bold,
        )
        // The first matching branch wins: a disabled updater shows the Play message whatever the
        // state holds.
        Text(
          when {
            !AppUpdater.enabled -> "Aktualizacje przez Google Play."
            state is AppUpdater.State.Checking -> "Sprawdzam…"
            state is AppUpdater.State.UpToDate -> "Masz najnowszą wersję."
            state is AppUpdater.State.Available ||
              state is AppUpdater.State.Downloading ||
              state is AppUpdater.State.ReadyToInstall -> "Dostępna nowa wersja."
            // Błąd bez wydania pokazujemy tutaj; błąd z wydaniem pokazuje UpdateBody poniżej.
            state is AppUpdater.State.Failed ->
              if ((state as AppUpdater.State.Failed).release == null) {
                (state as AppUpdater.State.Failed).message
              } else "Aktualizacje sprawdzamy raz na dobę."
            else -> "Aktualizacje sprawdzamy raz na dobę."
          },
          color = kora, fontSize = 13.sp,
        )
      }
    }
    if (AppUpdater.enabled) {
      // Same release extraction as UpdatePrompt; a null result means there is nothing to act on,
      // so only the manual check button is offered.
      val release = when (val s = state) {
        is AppUpdater.State.Available -> s.release
        is AppUpdater.State.Downloading -> s.release
        is AppUpdater.State.ReadyToInstall -> s.release
        is AppUpdater.State.Failed -> s.release
        else -> null
      }
      if (release != null) {
        Text(
          "Renlania ${release.versionName}",
          color = lasDeep, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
        )
        UpdateBody(state, release)
      } else {
        // Przycisk nieaktywny, dopóki trwa sprawdzanie.
        val checking = state !is AppUpdater.State.Checking
        TextButton(
          onClick = {
            scope.launch { checkForUpdate(context) }
          },
          modifier = Modifier.align(Alignment.End),
          enabled = checking,
        ) { Text("Sprawdź aktualizacje") }
      }
    }
  }
}
