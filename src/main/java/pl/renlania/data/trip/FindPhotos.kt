package pl.renlania.data.trip

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Lokalne zdjęcia okazów — plik jpeg w katalogu aplikacji. */
object FindPhotos {

    /** Domyślny bok zdjęcia okazu. */
    private const val MAX_PX = 1_600

    /** Większy bok zdjęcia dla wyprawy. */
    const val TRIP_MAX_PX = 2_048
    private const val AUTHORITY_SUFFIX = ".fileprovider"

    /** Katalog zdjęć; w razie potrzeby go tworzy. */
    fun dir(context: Context): File = File(context.filesDir, "trips/photos").apply { mkdirs() }

    fun file(context: Context, name: String): File = File(dir(context), name)

    /**
     * Przygotowuje cel dla ekranu kamery — tymczasowy plik i jego `content://`
     * przez FileProvider.
     */
    fun newCaptureTarget(context: Context): Pair<File, Uri> {
        val tmp = File(
            File(context.cacheDir, "capture").apply { mkdirs() },
            "okaz-${System.currentTimeMillis()}.jpg",
        )
        // The authority must match the FileProvider declared as packageName plus ".fileprovider",
        // or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context,
            context.packageName + AUTHORITY_SUFFIX,
            tmp,
        )
        return tmp to uri
    }

    /**
     * Przetwarza zrobione kamerą zdjęcie — skaluje za duże dla [maxPx],
     * prostuje EXIF, koduje jpeg i zapisuje w katalogu zdjęć aplikacji.
     * Zwraca nazwę pliku lub null gdy [tmp] nie istnieje / nie da się otworzyć.
     * [tmp] jest zawsze usuwany.
     */
    suspend fun importCapture(
        context: Context,
        tmp: File,
        maxPx: Int = MAX_PX,
        prefix: String = "okaz",
    ): String? = withContext(Dispatchers.IO) {
        try {
            // An empty file or missing capture means the camera was cancelled; the finally still
            // deletes tmp.
            if (!tmp.exists() || tmp.length() == 0L) return@withContext null
            // 1. Dekodujemy tylko wymiary bitmapy, żeby policzyć inSampleSize.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds only outWidth and outHeight are filled; an unreadable file
            // leaves them non-positive, so sample stays 1 and the full decode returns null.
            BitmapFactory.decodeFile(tmp.path, bounds)
            var sample = 1
            // Halves the decode while another halving still leaves the longer side at or above
            // maxPx, e.g. 6000 px with maxPx 1600: 6000/2=3000, 6000/4=1500 stops, so sample is 2
            // and the decoded side is 3000.
            while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxPx) sample *= 2
            val raw = BitmapFactory.decodeFile(
                tmp.path,
                BitmapFactory.Options().apply { inSampleSize = sample },
            ) ?: return@withContext null
            // 2. Orientacja EXIF → matrix.
            val angle = when (
                ExifInterface(tmp.path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL,
                )
            ) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
            // Sampling only gets near maxPx, so the final scale finishes the job: 3000 px with
            // maxPx 1600 gives 0.533; never above 1, so small photos are not enlarged.
            val scale = minOf(1f, maxPx.toFloat() / max(raw.width, raw.height))
            val matrix = Matrix().apply {
                // Scaling before rotating keeps the scale uniform, so order does not change the
                // result; rotating by 90 or 270 swaps width and height.
                postScale(scale, scale)
                postRotate(angle)
            }
            val converted = Bitmap.createBitmap(
                raw, 0, 0, raw.width, raw.height, matrix, true,
            )
            // Millisecond timestamps name the stored file; two imports with the same prefix in one
            // millisecond would write to the same name.
            val name = "$prefix-${System.currentTimeMillis()}.jpg"
            FileOutputStream(file(context, name)).use { out ->
                converted.compress(Bitmap.CompressFormat.JPEG, 85, out)
            }
            name
        } finally {
            // Runs on every path, including early null returns and exceptions, so the temporary
            // copy never stays in cache.
            tmp.delete()
        }
    }

    /**
     * Importuje zdjęcie wybrane z galerii (`content://`) — ta sama obróbka
     * co kamera. Najpierw kopia do cache, potem [importCapture].
     */
    suspend fun importFromUri(
        context: Context,
        uri: Uri,
        maxPx: Int = TRIP_MAX_PX,
        prefix: String = "wyprawa",
    ): String? = withContext(Dispatchers.IO) {
        val tmp = File(
            File(context.cacheDir, "capture").apply { mkdirs() },
            "import-${System.nanoTime()}.jpg",
        )
        // A null stream or any thrown error counts as a failed copy.
        val copied = runCatching {
            context.contentResolver.openInputStream(uri)?.use { input ->
                tmp.outputStream().use(input::copyTo)
            } != null
        }.getOrDefault(false)
        if (!copied) {
            tmp.delete()
            return@withContext null
        }
        // importCapture takes ownership of tmp and deletes it.
        importCapture(context, tmp, maxPx, prefix)
    }

    /** Zdjęcie z aparatu do wyprawy — wyższa rozdzielczość. */
    suspend fun importTripCapture(context: Context, tmp: File): String? =
        importCapture(context, tmp, TRIP_MAX_PX, prefix = "wyprawa")

    /** Wczytuje zdjęcie o dopasowanej rozdzielczości do [maxPx] bocznej. */
    suspend fun load(context: Context, name: String, maxPx: Int = MAX_PX): Bitmap? =
        withContext(Dispatchers.IO) {
            val f = file(context, name).takeIf { it.exists() } ?: return@withContext null
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(f.path, bounds)
            var sample = 1
            // Same sampling rule as on import, so a photo already at most maxPx on its longer side
            // loads at sample 1.
            while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxPx) sample *= 2
            BitmapFactory.decodeFile(
                f.path,
                BitmapFactory.Options().apply { inSampleSize = sample },
            )
        }

    /** Usuwa zdjęcie. */
    fun delete(context: Context, name: String?) {
        // A null name is allowed and does nothing.
        if (name != null) file(context, name).delete()
    }
}
