package pl.renlania.data.atlas

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import ai.onnxruntime.TensorInfo
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import java.nio.FloatBuffer
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Rozpoznawanie gatunku ze zdjęcia modelem ONNX.
 *
 * Sam zwraca posortowaną listę propozycji i nie wie nic o ekranach ani o stanie aplikacji.
 * Pliki modelu i etykiet dostarcza [AiModel].
 *
 * Model ładujemy dopiero przy pierwszym zapytaniu i trzymamy w pamięci. Gdy nie da się go
 * załadować albo przebieg się nie uda, oddajemy pustą listę, a ekran wraca do klucza cech.
 */
object PhotoClassifier {

    private const val TAG = "PhotoClassifier"

    private var session: OrtSession? = null

    /** Raz niezaładowawszy, nie próbujemy ponownie aż do [release]. */
    @Volatile
    private var unavailable = false

    /* Serializuje wywołania [classify]. */
    private val lock = Mutex()

    private var labels: List<String> = emptyList()

    /* Bok kwadratowego wejścia modelu; nadpisywany wymiarem odczytanym z modelu. */
    @Volatile
    private var img: Int = 224

    /** Czy model jest pobrany i nie zawiódł przy ładowaniu. */
    fun isAvailable(context: Context): Boolean = !unavailable && AiModel.isReady()

    fun release() {
        synchronized(this) {
            // A failing close is ignored so that the state is still reset and a later call can
            // load again.
            runCatching { session?.close() }
            session = null
            unavailable = false
        }
    }

    private fun load(context: Context): OrtSession? {
        session?.let { return it }
        if (unavailable || !AiModel.isReady()) return null
        return runCatching {
            labels = AiModel.labelsFile(context).bufferedReader().use {
                Json.decodeFromString(ListSerializer(String.serializer()), it.readText())
            }
            val env = OrtEnvironment.getEnvironment()
            env.createSession(AiModel.modelFile(context).absolutePath, OrtSession.SessionOptions())
                .also { s ->
                    /* Wymiar wejścia odczytany z modelu; od niego zależy też [resize]. */
                    val dim = (s.inputInfo["image"]?.info as? TensorInfo)?.shape?.getOrNull(2)
                    // Index 2 of an NCHW shape is the height; the input is treated as square, so
                    // it also sets the width.
                    if (dim != null && dim > 0) img = dim.toInt()
                }
        }.onFailure {
            // Set once, this stops every later call from reloading the model until release clears
            // it.
            unavailable = true
            Log.w(TAG, "Model niedostępny - zostaje klucz cech", it)
        }.getOrNull()?.also { session = it }
    }

    /**
     * Daje `k` najbardziej prawdopodobnych gatunków dla bitmapy. Pusta lista oznacza, że
     * modelu nie ma albo przebieg się nie udał - ekran traktuje to jak brak wyniku.
     */
    suspend fun classify(context: Context, bitmap: Bitmap, k: Int = 5): List<PhotoGuess> =
        withContext(Dispatchers.Default) {
            lock.withLock { probabilities(context, bitmap)?.let { top(it, k) } ?: emptyList() }
        }

    /**
     * Surowe wyjście modelu dla jednego zdjęcia albo null, gdy modelu nie ma lub przebieg
     * się nie udał. Nie bierze [lock].
     */
    fun probabilities(context: Context, bitmap: Bitmap): FloatArray? {
        // Loading runs under the object's monitor, so two callers never build two sessions, and
        // release cannot clear the session halfway through a load.
        val s = synchronized(this) { load(context) } ?: return null
        val input = toTensorData(bitmap)
        val env = OrtEnvironment.getEnvironment()
        return runCatching {
            // Reading the side once keeps both tensor dimensions equal even if a load changes it
            // during this call.
            val size = img
            OnnxTensor.createTensor(
                env,
                FloatBuffer.wrap(input),
                longArrayOf(1, 3, size.toLong(), size.toLong()),
            ).use { tensor ->
                s.run(mapOf("image" to tensor)).use { out ->
                    @Suppress("UNCHECKED_CAST")
                    val logits = out[0].value as Array<FloatArray>
                    // The result is closed when this block ends, so the row is copied out before
                    // that.
                    logits[0].copyOf()
                }
            }
        }.onFailure { Log.w(TAG, "Błąd rozpoznawania", it) }.getOrNull()
    }

    /**
     * `k` indeksów o najwyższym wyniku zamienionych na gatunki; indeksy bez etykiety są
     * pomijane.
     */
    fun top(probs: FloatArray, k: Int = 5): List<PhotoGuess> {
        // If k exceeds the number of scores, every index is returned; indices beyond the label
        // list are dropped and can leave fewer than k guesses.
        return probs
            .indices
            .sortedByDescending { probs[it] }
            .take(k)
            .mapNotNull { i -> labels.getOrNull(i)?.let { PhotoGuess(Species.of(it), probs[i]) } }
    }

    /**
     * Krótszy bok skalowany proporcjonalnie do [resize], potem przycięcie do środka.
     * Bez normalizacji - kanały są tylko dzielone przez 255.
     */
    private val resize: Int
        get() = (img * 256f / 224f).roundToInt()

    /**
     * The output has 3*size*size floats in 0..1, in the order the tensor shape 1,3,size,size
     * expects.
     */
    private fun toTensorData(src: Bitmap): FloatArray {
        val size = img
        val scale = resize.toFloat() / minOf(src.width, src.height)
        // maxOf keeps rounding from making a side smaller than the crop. For example, 640x480 with
        // a side of 224 gives 256/480 ≈ 0.533, so the bitmap is scaled to 341x256.
        val w = maxOf(size, (src.width * scale).roundToInt())
        val h = maxOf(size, (src.height * scale).roundToInt())
        val scaled = Bitmap.createScaledBitmap(src, w, h, true)

        // This is a centred crop: in the 341x256 example the offsets are 58 and 16.
        val square = Bitmap.createBitmap(scaled, (w - size) / 2, (h - size) / 2, size, size)

        val n = size * size
        val pixels = IntArray(n)
        square.getPixels(pixels, 0, size, 0, 0, size, size)

        /* Układ NCHW: najpierw cały kanał R, potem G, potem B. */
        val data = FloatArray(3 * n)
        for (i in 0 until n) {
            val p = pixels[i]
            // Pixels are packed ARGB ints; the alpha in the top byte is dropped.
            data[i] = ((p shr 16) and 0xFF) / 255f
            data[n + i] = ((p shr 8) and 0xFF) / 255f
            data[2 * n + i] = (p and 0xFF) / 255f
        }
        return data
    }
}
