/*
 * Lets a user attach photos to a trip and then browse and edit them. rememberPhotoImport wraps the
 * camera, permission and gallery launchers. It copies each result through FindPhotos.importFromUri
 * on the IO dispatcher and hands the saved names to a callback. TripPhotoSheet connects that
 * callback to TripStore.addPhoto, and PhotoAddSheet supplies the kind chosen for new photos.
 * TripPhotosSection shows thumbnails, opens the sheet or the pager viewer, and keeps which one is
 * open in its own remembered state. The camera path depends on call order: the capture file must
 * be stored before the launcher starts, because the result callback reads it and then clears it.
 */
package pl.renlania.ui.components

import androidx.compose.runtime.SideEffect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.ExperimentalMaterial3Api
import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.renlania.data.trip.FindPhotos
import pl.renlania.data.trip.MAX_TRIP_PHOTOS
import pl.renlania.data.trip.PhotoKind
import pl.renlania.data.trip.Trip
import pl.renlania.data.trip.TripPhoto
import pl.renlania.data.trip.TripStore
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.rdza

/** Dodawanie zdjęć: aparat albo galeria; [busy] w trakcie importu, [cameraBlocked] bez aparatu. */
data class TripPhotoAdder(
    val takePhoto: () -> Unit,
    val pickFromGallery: () -> Unit,
    val busy: Boolean,
    val cameraBlocked: Boolean,
)

/**
 * Returns a TripPhotoAdder whose lambdas start the camera or gallery flow. Every finished import
 * reports only the names that were actually saved, and that list may be empty. remaining caps how
 * many gallery picks are imported. The returned value is rebuilt whenever busy or cameraBlocked
 * changes, so callers see the current flags.
 */
@Composable
fun rememberPhotoImport(remaining: Int, onImported: (List<String>) -> Unit): TripPhotoAdder {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    /**
     * True while an import coroutine is copying files; PhotoAddSheet swaps its buttons for a
     * spinner during that time.
     */
    var busy by remember { mutableStateOf(false) }
    /**
     * Set when the camera permission is refused or the camera launch throws, and cleared at the
     * start of every takePhoto call.
     */
    var cameraBlocked by remember { mutableStateOf(false) }
    // Cel bieżącego zdjęcia z aparatu – wypełniany przed launch(), czytany w callbacku.
    val captureFile = remember { mutableStateOf<File?>(null) }
    /**
     * Launcher callbacks are registered once, so these updated-state holders let them read the
     * latest remaining and onImported instead of the values from the first composition.
     */
    val remainingState = rememberUpdatedState(remaining)
    val onImportedState = rememberUpdatedState(onImported)

    /**
     * TakePicture reports only a success flag, so the target file itself comes from captureFile,
     * which startCapture filled in.
     */
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val file = captureFile.value
        // The target is cleared before any check, so a later result cannot pick up a file that was
        // already handled.
        captureFile.value = null
        // With no pending target there is nothing to import or delete.
        if (file == null) return@rememberLauncherForActivityResult
        // On a cancelled or failed capture the target file is removed, since nothing will import
        // it.
        if (!ok) { file.delete(); return@rememberLauncherForActivityResult }
        // The coroutine runs in the composition's scope, which is cancelled when the composable
        // leaves.
        scope.launch {
            busy = true
            // The copy is finished even if the sheet goes away meanwhile, and then deleted, so it
            // is never left unattached.
            val saved = mutableListOf<String>()
            try {
                // withContext finishes the block under NonCancellable, but on returning to a
                // cancelled scope it throws CancellationException. The catch then deletes the new
                // copies and rethrows, so onImported is not called.
                withContext(NonCancellable + Dispatchers.IO) {
                    // The temporary capture file is deleted whether or not the import succeeded,
                    // because the import writes its own copy; a null result adds nothing.
                    listOfNotNull(FindPhotos.importFromUri(context, Uri.fromFile(file))).also { file.delete() }.toCollection(saved)
                }
            } catch (e: CancellationException) { saved.forEach { FindPhotos.delete(context, it) }; throw e }
            // busy is reset only on the normal path; onImported then receives an empty list if the
            // import returned null.
            busy = false
            onImportedState.value(saved)
        }
    }
    /**
     * The picker itself limits selection to MAX_TRIP_PHOTOS; the remaining count is applied only
     * after the result arrives.
     */
    val galleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(MAX_TRIP_PHOTOS),
    ) { uris ->
        if (uris.isEmpty()) return@rememberLauncherForActivityResult
        // Same cancellation handling as the camera path: copies written before cancellation are
        // deleted and the exception is rethrown.
        scope.launch {
            busy = true
            // As above: copies written before the sheet went away are deleted, not left unattached.
            val saved = mutableListOf<String>()
            try {
                withContext(NonCancellable + Dispatchers.IO) {
                    // Nie więcej, niż zostało miejsca.
                    uris.take(remainingState.value).mapNotNullTo(saved) { FindPhotos.importFromUri(context, it) }
                }
            } catch (e: CancellationException) { saved.forEach { FindPhotos.delete(context, it) }; throw e }
            // After the loop, busy drops and the callback receives whatever was saved, possibly
            // nothing.
            busy = false
            onImportedState.value(saved)
        }
    }

    // Rozpoczyna zdjęcie z aparatu. Jeśli launch rzuci wyjątek (brak apki aparatu),
    // zamiast crasha pokazujemy komunikat.
    fun startCapture() {
        // newCaptureTarget yields the file and the uri handed to the camera. The file is stored
        // before launch because the result callback reads it.
        val (file, uri) = FindPhotos.newCaptureTarget(context)
        captureFile.value = file
        // On failure the stored target is cleared and its file deleted, so no stray empty file is
        // left, and cameraBlocked surfaces the sheet's message.
        runCatching { cameraLauncher.launch(uri) }.onFailure {
            captureFile.value = null
            file.delete()
            cameraBlocked = true
        }
    }

    /**
     * A granted permission continues straight into startCapture; a refusal only sets
     * cameraBlocked.
     */
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) startCapture()
        else cameraBlocked = true
    }

    /**
     * The keys include busy and cameraBlocked, so the returned data class carries fresh flags. The
     * lambdas close over startCapture and the launchers.
     */
    return remember(busy, cameraLauncher, permissionLauncher, galleryLauncher, cameraBlocked) {
        // takePhoto first clears any earlier blocked state, then asks for CAMERA only when it is
        // not already granted; otherwise it captures at once.
        TripPhotoAdder(
            takePhoto = {
                cameraBlocked = false
                val missing = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED
                if (missing) permissionLauncher.launch(Manifest.permission.CAMERA)
                else startCapture()
            },
            pickFromGallery = {
                galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            },
            busy = busy,
            cameraBlocked = cameraBlocked,
        )
    }
}

/** Dodawanie zdjęć do wyprawy, które jest już zapisana. */
@Composable
fun TripPhotoSheet(trip: Trip, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Free slots on the trip. Example: if MAX_TRIP_PHOTOS is 12 and the trip has 9 photos,
    // remaining is 3; at 12 or more it is zero or below, which PhotoAddSheet treats as full.
    val remaining = MAX_TRIP_PHOTOS - trip.photos.size
    // W trakcie wyprawy domyślnie las, po jej końcu – kosz.
    val defaultKind = if (trip.endedAt == null) PhotoKind.LAS else PhotoKind.KOSZ
    // PhotoAddSheet closes itself after a non-empty import, so this callback only needs to attach
    // files or clean them up.
    PhotoAddSheet(
        count = trip.photos.size,
        remaining = remaining,
        defaultKind = defaultKind,
        onImported = { names, kind ->
            for (name in names) {
                // Gdy zdjęcia nie udało się dopisać do wyprawy, plik jest usuwany.
                if (!TripStore.addPhoto(trip.id, name, kind)) FindPhotos.delete(context, name)
            }
        },
        onDismiss = onDismiss,
    )
}

/** Arkusz dodawania zdjęć z aparatu albo z galerii. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoAddSheet(
    count: Int,
    remaining: Int,
    defaultKind: PhotoKind,
    onImported: (List<String>, PhotoKind) -> Unit,
    onDismiss: () -> Unit,
) {
    // Co jest na zdjęciu – rodzaj nadawany nowym zdjęciom.
    var selectedKind by remember { mutableStateOf(defaultKind) }
    // The import callback can fire long after composition, so it reads the kind through updated
    // state and gets the chip selected when the result arrives.
    val kindForImport by rememberUpdatedState(selectedKind)
    // The sheet closes only when at least one photo was saved; an empty result keeps it open so
    // the user can try again.
    val adder = rememberPhotoImport(remaining = remaining) { saved ->
        if (saved.isNotEmpty()) { onImported(saved, kindForImport); onDismiss() }
    }
    // skipPartiallyExpanded opens the sheet straight to full height.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = kremowy,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .navigationBarsPadding(),
        ) {
            Text(
                "Zdjęcia z wyprawy",
                color = lasDeep,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            // Shows the current photo count passed in as count.
            Text(
                "$count/12 · potem zbudujesz z nich kolaż w udostępnianiu",
                color = kora.copy(alpha = 0.7f),
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 2.dp),
            )
            Text(
                "Co jest na zdjęciu?",
                color = lasDeep,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 16.dp),
            )
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // One chip per PhotoKind entry. The selection affects only photos imported from
                // now on.
                PhotoKind.entries.forEach { kind ->
                    val selected = selectedKind == kind
                    Surface(
                        onClick = { selectedKind = kind },
                        shape = RoundedCornerShape(50),
                        color = if (selected) lasDeep else cardBg,
                    ) {
                        Text(
                            "${kind.emoji} ${kind.label}",
                            color = if (selected) kremowy else kora,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        )
                    }
                }
            }
            // Order matters: a full trip shows the limit message even during an import. While
            // busy, the spinner replaces both buttons, so a second import cannot start.
            if (remaining <= 0) {
                Text(
                    "Limit 12 zdjęć na wyprawę. Usuń któreś, żeby zrobić miejsce.",
                    color = rdza,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 16.dp),
                )
            } else if (adder.busy) {
                Row(
                    modifier = Modifier.padding(top = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        color = lasDeep,
                    )
                    Text("Wczytuję zdjęcia…", color = kora, fontSize = 15.sp, modifier = Modifier.padding(start = 12.dp))
                }
            } else {
                Button(
                    onClick = adder.takePhoto,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy),
                ) {
                    Icon(Icons.Rounded.PhotoCamera, null, Modifier.size(18.dp))
                    Text("  Zrób zdjęcie", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                OutlinedButton(
                    onClick = adder.pickFromGallery,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                        .height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                ) {
                    // The label shows the same remaining count that the gallery import applies
                    // through take().
                    Text(
                        "🖼  Wybierz z galerii (do $remaining)",
                        color = lasDeep,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // Shown alongside whichever branch above is active, so the gallery button stays usable
            // next to the message.
            if (adder.cameraBlocked) {
                Text(
                    "Bez zgody na aparat zostaje wybór z galerii. Zgodę włączysz w ustawieniach systemu.",
                    color = rdza,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 12.dp),
                )
            }
            Text(
                "Zdjęcia zostają w telefonie. Przy zapisie usuwamy metadane, w tym współrzędne GPS.",
                color = kora.copy(alpha = 0.55f),
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 14.dp, bottom = 20.dp),
            )
        }
    }
}

/** Miniaturka zdjęcia z wyprawy. */
@Composable
fun TripPhotoThumb(
    file: String,
    modifier: Modifier = Modifier,
    maxPx: Int = 400,
) {
    val context = LocalContext.current
    // produceState restarts the load when file or maxPx changes; bitmap stays null until the load
    // sets it.
    val bitmap by produceState<Bitmap?>(null, file, maxPx) {
        value = FindPhotos.load(context, file, maxPx)
    }
    // The tinted background acts as a placeholder while bitmap is null.
    Box(
        modifier = modifier.background(lasDeep.copy(alpha = 0.08f)),
    ) {
        // A null bitmap, whether still loading or after a failed load, leaves only the
        // placeholder.
        bitmap?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = "Zdjęcie z wyprawy",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Sekcja zdjęć wyprawy. [editable] = false: zdjęcia można tylko oglądać.
 * [showHeader] = false: bez nagłówka.
 */
@Composable
fun TripPhotosSection(
    trip: Trip,
    editable: Boolean = true,
    showHeader: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // showSheet opens TripPhotoSheet. viewerFile, when non-null, opens the viewer at that photo.
    var showSheet by remember { mutableStateOf(false) }
    var viewerFile by remember { mutableStateOf<String?>(null) }
    val photos = trip.photos
    Column(modifier = modifier.fillMaxWidth()) {
        if (showHeader) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    if (photos.isEmpty()) "Zdjęcia z wyprawy" else "Zdjęcia z wyprawy · ${photos.size}",
                    color = lasDeep,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                // The header button appears only when photos exist, because the empty state has
                // its own add card. It is disabled at the limit.
                if (editable && photos.isNotEmpty()) {
                    TextButton(onClick = { showSheet = true }, enabled = photos.size < MAX_TRIP_PHOTOS) {
                        Text(
                            "+ Dodaj",
                            color = if (photos.size < MAX_TRIP_PHOTOS) lasDeep else kora.copy(alpha = 0.35f),
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
        // With no photos and editable false, nothing is drawn below the header.
        if (photos.isEmpty()) {
            if (editable) {
                Surface(
                    onClick = { showSheet = true },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = cardBg,
                ) {
                    Row(
                        modifier = Modifier.padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Rounded.PhotoCamera, null, tint = kurka, modifier = Modifier.size(22.dp))
                        Text(
                            "  Dodaj zdjęcie — zrobisz je tu albo wybierzesz z galerii",
                            color = kora,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        } else {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Items are keyed by file name so each thumbnail keeps its state when photos are
                // removed or reordered. LazyRow requires these keys to be unique.
                items(photos, key = { it.file }) { photo ->
                    Box(
                        modifier = Modifier
                            .size(120.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .clickable { viewerFile = photo.file },
                        contentAlignment = Alignment.BottomStart,
                    ) {
                        TripPhotoThumb(file = photo.file, maxPx = 400, modifier = Modifier.fillMaxSize())
                        // The cover badge sits at the bottom-start corner set by contentAlignment.
                        if (photo.cover) {
                            Text(
                                "⭐ Okładka",
                                color = kremowy,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier
                                    .padding(6.dp)
                                    .clip(RoundedCornerShape(50))
                                    .background(lasDeep)
                                    .padding(horizontal = 7.dp, vertical = 3.dp),
                            )
                        }
                        // A null or blank caption draws no overlay. The strip spans the tile width
                        // and shows at most two lines.
                        if (!photo.caption.isNullOrBlank()) {
                            Text(
                                photo.caption,
                                color = kremowy,
                                fontSize = 11.sp,
                                maxLines = 2,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color.Black.copy(alpha = 0.45f))
                                    .padding(start = 12.dp, end = 6.dp)
                                    .padding(vertical = 4.dp),
                            )
                        }
                    }
                }
                // The add tile follows the photos and disappears once the trip reaches
                // MAX_TRIP_PHOTOS.
                if (editable && photos.size < MAX_TRIP_PHOTOS) {
                    item {
                        Box(
                            modifier = Modifier
                                .size(120.dp)
                                .clip(RoundedCornerShape(14.dp))
                                .background(cardBg)
                                .border(1.dp, lasDeep.copy(alpha = 0.15f), RoundedCornerShape(14.dp))
                                .clickable { showSheet = true },
                            contentAlignment = Alignment.Center,
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Icon(Icons.Rounded.Add, null, tint = lasDeep)
                                Text("Dodaj", color = lasDeep, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
        }
    }
    // The sheet and viewer are placed outside the Column; both open in their own window, so their
    // position in the layout does not matter.
    if (showSheet) TripPhotoSheet(trip = trip, onDismiss = { showSheet = false })
    viewerFile?.let { start ->
        TripPhotoViewerDialog(
            trip = trip,
            startFile = start,
            editable = editable,
            onDismiss = { viewerFile = null },
        )
    }
}

/** Powiększenie zdjęć ze stronicowaniem. */
@Composable
fun TripPhotoViewerDialog(
    trip: Trip,
    startFile: String,
    editable: Boolean,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Gdy lista zdjęć jest pusta, dialog od razu się zamyka.
    val photos = trip.photos
    if (photos.isEmpty()) { onDismiss(); return }
    // An unknown startFile gives indexOfFirst -1, which coerceAtLeast turns into page 0.
    val startIndex = photos.indexOfFirst { it.file == startFile }.coerceAtLeast(0)
    // The page count lambda reads photos.size each time it is called.
    val pager = rememberPagerState(initialPage = startIndex) { photos.size }
    // Strona pagera może wyjść poza listę, gdy zdjęcie zostało usunięte.
    val current = photos.getOrNull(pager.currentPage.coerceIn(0, photos.lastIndex)) ?: photos.first()
    var captionTarget by remember { mutableStateOf<TripPhoto?>(null) }
    var deleteTarget by remember { mutableStateOf<TripPhoto?>(null) }
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // One zoom flag is shared by all pages, and paging is disabled while it is set, so a
            // zoomed photo cannot be swiped away.
            val zoom = remember { mutableStateOf(false) }
            // Receives the current page from each page's SideEffect.
            val shown = remember { mutableStateOf(startIndex) }
            // Each page gets its own photo and the shared zoom and page holders.
            HorizontalPager(state = pager, modifier = Modifier.fillMaxSize(), userScrollEnabled = !zoom.value) { page ->
                PhotoPageContent(pager, onDismiss, photos, photos[page], editable, trip, shown, zoom)()
            }
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.TopStart).statusBarsPadding().padding(8.dp),
            ) { Icon(Icons.Rounded.Close, "Zamknij", tint = Color.White) }
            // The counter is one-based and hidden when only one photo exists.
            if (photos.size > 1) {
                Text(
                    "${pager.currentPage + 1}/${photos.size}",
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .statusBarsPadding()
                        .padding(16.dp),
                )
            }
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.55f))
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                // A blank or missing caption falls back to the kind's emoji and label.
                Text(
                    current.caption?.takeIf { it.isNotBlank() } ?: "${current.kind.emoji} ${current.kind.label}",
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                if (editable) {
                    Row(
                        modifier = Modifier.padding(top = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Edits, cover and kind changes all act on current, the photo on the
                        // settled page, not on the one the pager is passing over.
                        TextButton(onClick = { captionTarget = current }) {
                            Text("✍️ Podpis", color = Color.White, fontWeight = FontWeight.SemiBold)
                        }
                        // Disabled on the photo that is already the cover.
                        TextButton(
                            onClick = { TripStore.setCoverPhoto(trip.id, current.file) },
                            enabled = !current.cover,
                        ) {
                            Text(
                                if (current.cover) "⭐ Okładka" else "⭐ Na okładkę",
                                color = if (current.cover) Color.White.copy(alpha = 0.5f) else kurka,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                        Spacer(Modifier.weight(1f))
                        // Deletion only opens the confirmation dialog; nothing is removed until
                        // the user confirms.
                        IconButton(onClick = { deleteTarget = current }) {
                            Icon(Icons.Rounded.DeleteOutline, "Usuń zdjęcie", tint = Color.White)
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Kind chips write straight to TripStore, and the highlight follows
                        // current.kind once the trip reflects the change.
                        PhotoKind.entries.forEach { kind ->
                            val selected = current.kind == kind
                            Surface(
                                onClick = { TripStore.setPhotoKind(trip.id, current.file, kind) },
                                shape = RoundedCornerShape(50),
                                color = if (selected) kurka else Color.White.copy(alpha = 0.15f),
                            ) {
                                Text(
                                    "${kind.emoji} ${kind.label}",
                                    color = if (selected) kora else Color.White,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The text field state is keyed on target.file, so opening the editor for another photo starts
    // from that photo's caption. Input is capped at 80 characters.
    captionTarget?.let { target ->
        var text by remember(target.file) { mutableStateOf(target.caption ?: "") }
        AlertDialog(
            onDismissRequest = { captionTarget = null },
            confirmButton = {
                Button(
                    onClick = {
                        TripStore.setPhotoCaption(trip.id, target.file, text)
                        captionTarget = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy),
                ) { Text("Zapisz", fontWeight = FontWeight.Bold) }
            },
            dismissButton = { TextButton(onClick = { captionTarget = null }) { Text("Anuluj") } },
            title = { Text("Podpis zdjęcia", color = lasDeep, fontWeight = FontWeight.Bold) },
            text = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it.take(80) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("np. pierwszy borowik tej jesieni", fontSize = 14.sp) },
                    singleLine = true,
                )
            },
            containerColor = kremowy,
        )
    }
    // lastPhoto is read from the list before removePhoto runs, so deleting the only photo also
    // closes the viewer.
    deleteTarget?.let { target ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            confirmButton = {
                Button(
                    onClick = {
                        val lastPhoto = photos.size <= 1
                        TripStore.removePhoto(context, trip.id, target.file)
                        deleteTarget = null
                        if (lastPhoto) onDismiss()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = rdza, contentColor = kremowy),
                ) { Text("Usuń", fontWeight = FontWeight.Bold) }
            },
            dismissButton = { TextButton(onClick = { deleteTarget = null }) { Text("Anuluj") } },
            title = { Text("Usunąć to zdjęcie?", color = lasDeep, fontWeight = FontWeight.Bold) },
            text = { Text("Plik zniknie z telefonu razem z wpisem.", fontSize = 14.sp) },
            containerColor = kremowy,
        )
    }
}

/** Rząd oczekujących zdjęć z kafelkiem dodawania, do 12 pozycji. */
@Composable
fun PendingPhotoStrip(
    photos: List<TripPhoto>,
    onAdd: () -> Unit,
    onRemove: (String) -> Unit,
) {
    // Rows are addressed by index, and each is keyed by photos[i].file, so file names must be
    // unique here as well.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
        // The remove button sits on a dark backing, so it shows on a light photo too.
        val item = PendingPhotoStripItem(photos, onRemove)
        items(photos.size, key = { photos[it].file }) { i -> with(item) { Item(i) } }
        // The add tile is dropped once the pending list reaches MAX_TRIP_PHOTOS.
        if (photos.size < MAX_TRIP_PHOTOS) {
            item {
                Box(
                    modifier = Modifier
                        .size(96.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(cardBg)
                        .border(1.dp, lasDeep.copy(alpha = 0.15f), RoundedCornerShape(14.dp))
                        .clickable(onClick = onAdd),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Rounded.PhotoCamera, null, tint = lasDeep)
                        Text("Dodaj", color = lasDeep, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/** Pełne zdjęcie do oglądania w dialogu, wczytywane do 2048 px. */
@Composable
private fun FullTripPhoto(file: String, modifier: Modifier = Modifier) {
    // Loads the photo at up to 2048 px and reloads only when file changes.
    val context = LocalContext.current
    val bitmap by produceState<Bitmap?>(null, file) {
        value = FindPhotos.load(context, file, 2048)
    }
    // ContentScale.Fit shows the whole photo inside the box, leaving the dialog's black background
    // around it.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        bitmap?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = "Zdjęcie z wyprawy",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/** One page of the photo viewer: a double tap zooms in twice and back; [pageState] follows the pager. */
@Composable
internal fun photoPageContent(
    pagerState: PagerState,
    onBack: () -> Unit,
    photos: List<TripPhoto>,
    photo: TripPhoto,
    isEditable: Boolean,
    trip: Trip,
    pageState: MutableState<Int>,
    zoomState: MutableState<Boolean>,
) {
    // SideEffect runs after every successful composition and copies the pager's current page into
    // pageState.
    SideEffect { pageState.value = pagerState.currentPage }
    // Zoom applies only to the photo on the current page. Example: while swiping from page 1, page
    // 2 stays unscaled even if the shared flag is still set.
    val zoomed = zoomState.value && photos.getOrNull(pagerState.currentPage) == photo
    // Scaling happens in the graphics layer, so the layout size stays the same; a zoomed photo is
    // drawn at 2x around its center and clipped by the page.
    FullTripPhoto(
        file = photo.file,
        modifier = Modifier.fillMaxSize()
            .graphicsLayer { scaleX = if (zoomed) 2f else 1f; scaleY = if (zoomed) 2f else 1f }
            .pointerInput(photo.file) { detectTapGestures(onDoubleTap = { zoomState.value = !zoomState.value }) },
    )
}
