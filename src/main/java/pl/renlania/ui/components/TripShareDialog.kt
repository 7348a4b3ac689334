/*
 * Lets the user pick photos and overlay options for a trip, then renders a collage JPEG and opens
 * the system share sheet for it. The dialog holds the selection as a list of file names seeded
 * from the trip's collage pool, plus a ShareOptions state. On confirm it copies the selection into
 * the options and calls writeCollage on the IO dispatcher. writeCollage paints a square photo grid
 * with an optional bottom band and writes the JPEG into the cache directory. The dialog then
 * exposes the file through a FileProvider content URI with read permission granted.
 */
package pl.renlania.ui.components

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.renlania.data.trip.FindPhotos
import pl.renlania.data.trip.Trip
import pl.renlania.data.trip.formatDistance
import pl.renlania.data.trip.mushroomsLabel
import pl.renlania.ui.screens.SettingRow
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.lasDeep

/**
 * Trip share dialog: up to four photos picked from the trip (TripPhotoGridItem), whether to draw the
 * track and the name (ShareOptions), then a collage goes to Android's share sheet.
 */
@Composable
fun TripShareDialog(trip: Trip, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val photos = remember(trip) { trip.collagePool() }
    // Preselects the first four pool photos, matching the cap TogglePhotoSelection keeps; fewer if
    // the pool is smaller.
    val selection = remember { mutableStateOf(photos.take(4).map { it.file }) }
    // The track defaults on only with at least two points, since a single point draws no line.
    var options by remember { mutableStateOf(ShareOptions(showTrack = trip.points.size > 1)) }
    // Disables the confirm button while the collage is built, so repeated taps don't start
    // parallel writes.
    var pendingShare by remember { mutableStateOf(false) }
    val gridItem = remember(photos) { TripPhotoGridItem(photos, selection) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Udostępnij wyprawę") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (photos.isNotEmpty()) {
                    Text("Zdjęcia do kolażu (do 4)")
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        items(photos.size) { gridItem(this, it) }
                    }
                }
                // The track toggle is hidden for trips with fewer than two points; writeCollage
                // checks the count again.
                if (trip.points.size > 1) SettingRow("Pokaż ślad", options.showTrack) { options = options.copy(showTrack = it) }
                SettingRow("Pokaż nazwę", options.showName) { options = options.copy(showName = it) }
            }
        },
        confirmButton = {
            TextButton(enabled = !pendingShare, onClick = {
                pendingShare = true
                scope.launch {
                    // The selection is read at tap time and copied into the options; bitmap
                    // drawing, encoding and file output run off the main thread.
                    val file = withContext(Dispatchers.IO) { writeCollage(context, trip, options.copy(photos = selection.value)) }
                    // The authority is the package name plus .fileprovider and has to match a
                    // FileProvider registered under that authority.
                    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                    val send = Intent(Intent.ACTION_SEND).setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the context is not
                    // an Activity.
                    context.startActivity(Intent.createChooser(send, "Udostępnij wyprawę").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    pendingShare = false
                    onDismiss()
                }
            }) { Text(if (pendingShare) "Składam…" else "Udostępnij") }
        },
        dismissButton = { TextButton(onDismiss) { Text("Anuluj") } },
    )
}

/** Draws the collage: the chosen photos in a grid, the track over a band and the trip's name; saved in cache/share. */
internal suspend fun writeCollage(context: Context, trip: Trip, options: ShareOptions): File {
    // The canvas is 1080 wide and 1080 tall, plus a 220 px band when a name or track is shown,
    // giving 1080x1300.
    val size = 1080
    val band = if (options.showName || options.showTrack) 220 else 0
    val bitmap = Bitmap.createBitmap(size, size + band, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(lasDeep.toArgb())
    val files = options.photos.take(4)
    // One photo fills the square, two sit side by side, and three or four use a 2x2 grid.
    val cols = if (files.size > 1) 2 else 1
    val rows = if (files.size > 2) 2 else 1
    files.forEachIndexed { i, name ->
        val photo = FindPhotos.load(context, name, 1080) ?: return@forEachIndexed
        val w = size / cols
        val h = size / rows
        val left = (i % cols) * w
        val top = (i / cols) * h
        // With three photos, index 2 gets the cell from (0, 540) to (1080, 1080); every other cell
        // in the 2x2 grid is 540x540.
        val cell = Rect(left, top, if (files.size == 3 && i == 2) size else left + w, top + h)
        // Centre crop into the cell; a third photo spans the whole lower row.
        val scale = maxOf(cell.width().toFloat() / photo.width, cell.height().toFloat() / photo.height)
        val cw = (cell.width() / scale).toInt()
        val ch = (cell.height() / scale).toInt()
        val sx = (photo.width - cw) / 2
        val sy = (photo.height - ch) / 2
        canvas.drawBitmap(photo, Rect(sx, sy, sx + cw, sy + ch), cell, null)
    }
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    if (options.showTrack && trip.points.size > 1) {
        val lats = trip.points.map { it.lat }
        val lons = trip.points.map { it.lon }
        // Spans are floored at 1e-6 so a track along a single latitude or longitude doesn't divide
        // by zero.
        val spanLat = (lats.max() - lats.min()).coerceAtLeast(1e-6)
        val spanLon = (lons.max() - lons.min()).coerceAtLeast(1e-6)
        paint.color = kurka.toArgb()
        paint.strokeWidth = 6f
        // A square at the band's right end: with band 220 it runs x 880 to 1060 and y 1100 to
        // 1280, 180 px per side.
        val box = Rect(size - band + 20, size + 20, size - 20, size + band - 20)
        trip.points.zipWithNext { a, b ->
            fun x(lon: Double) = box.left + ((lon - lons.min()) / spanLon * box.width()).toFloat()
            // y counts up from the box bottom so north is up; latitude and longitude are stretched
            // separately to fill the box.
            fun y(lat: Double) = box.bottom - ((lat - lats.min()) / spanLat * box.height()).toFloat()
            canvas.drawLine(x(a.lon), y(a.lat), x(b.lon), y(b.lat), paint)
        }
    }
    if (options.showName) {
        paint.color = kremowy.toArgb()
        paint.textSize = 64f
        // Name and stats sit at baselines 90 and 160 px into the band; a null name falls back to a
        // fixed label.
        canvas.drawText(trip.name ?: "Wyprawa", 40f, size + 90f, paint)
        paint.textSize = 40f
        canvas.drawText("${formatDistance(trip.distanceM)} · ${trip.totalCount} ${mushroomsLabel(trip.totalCount)}", 40f, size + 160f, paint)
    }
    // One file per trip id, so sharing a trip again overwrites its earlier collage; mkdirs creates
    // the share folder on first use.
    val file = File(context.cacheDir, "share/renlania-${trip.id}.jpg").apply { parentFile?.mkdirs() }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 88, it) }
    return file
}
