package pl.renlania.data.atlas

import android.content.Context
import android.os.SystemClock
import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import pl.renlania.data.api.BackendApi
import pl.renlania.data.appendBody
import pl.renlania.data.sha256Of

/** Lokalny model rozpoznawania gatunków (ONNX), pobierany z backendu i trzymany w `noBackupFilesDir`.
 *
 *  Na dysku leżą trzy pliki: `species.onnx` z wagami, `labels.json` (tablica nazw klas) oraz
 *  `manifest.json`. Samo pobieranie prowadzi [ModelDownloadService].
 */
object AiModel {

    private const val TAG = "AiModel"

    /** Orientacyjny rozmiar ONNX. Daje pasek postępu ZANIM [fetchManifest] poda realny rozmiar. */
    const val APPROX_BYTES: Long = 81_000_000L

    internal val json = Json { ignoreUnknownKeys = true }

    sealed interface State {
        // bytes — rozmiar z manifestu serwera, jeśli już znany.
        data class Missing(val bytes: Long? = null) : State

        // bytesPerSecond i etaSeconds są puste, dopóki nie ma kilku sensownych próbek tempa.
        data class Downloading(
            val done: Long,
            val total: Long,
            val bytesPerSecond: Long? = null,
            val etaSeconds: Long? = null,
        ) : State {
            /**
             * Integer math: done=40,500,000 of total=81,000,000 gives 50; a total of 0 yields 0
             * instead of dividing by zero.
             */
            val percent: Int
                get() = if (total > 0L) (100 * done / total).toInt().coerceIn(0, 100) else 0
        }

        data class Ready(val version: String, val bytes: Long) : State
        data class Failed(val message: String) : State
    }

    /** `model/manifest.json` na backendzie. `sha256` weryfikuje pobrany plik i wiąże z nim częściowy
     *  plik `.part`; `labels` zapisujemy osobno do `labels.json`. Nieznane pola ignorujemy. */
    @Serializable
    internal data class Manifest(
        val version: String,
        val file: String,
        val bytes: Long,
        val sha256: String,
        val img: Int,
        val labels: List<String>,
    )

    private val _state = MutableStateFlow<State>(State.Missing())
    val state: StateFlow<State> = _state

    internal fun dir(context: Context): File =
        File(context.noBackupFilesDir, "model").apply { mkdirs() }

    fun modelFile(context: Context): File = File(dir(context), "species.onnx")
    fun labelsFile(context: Context): File = File(dir(context), "labels.json")
    internal fun metaFile(context: Context): File = File(dir(context), "manifest.json")
    internal fun partFile(context: Context): File = File(dir(context), "species.onnx.part")

    /** Odtwarza stan z plików na dysku. Trwającego pobierania nie nadpisuje. */
    fun init(context: Context) {
        // A running download owns the state; rereading the disk here would turn it back into
        // Missing or Ready.
        if (_state.value is State.Downloading) return
        val meta = runCatching {
            json.decodeFromString(Manifest.serializer(), metaFile(context).readText())
        }.getOrNull()
        // Model jest gotowy tylko wtedy, gdy rozmiar pliku zgadza się z manifestem.
        _state.value = if (meta != null && modelFile(context).length() == meta.bytes && labelsFile(context).exists()) {
            State.Ready(meta.version, meta.bytes)
        } else {
            State.Missing()
        }
    }

    fun isReady(): Boolean = state.value is State.Ready

    /** Rozmiar z manifestu na serwerze, do pokazania PRZED pobraniem. `null` przy błędzie — [state]
     *  zostaje wtedy bez zmian. */
    suspend fun remoteSize(): Long? {
        val bytes = runCatching { fetchManifest().bytes }.getOrNull() ?: return null
        // Only Missing takes the size, so Downloading, Ready or Failed are never overwritten by a
        // plain size query.
        if (_state.value is State.Missing) _state.value = State.Missing(bytes)
        return bytes
    }

    /** Startuje pobieranie w usłudze pierwszoplanowej, chyba że model już jest albo właśnie się pobiera. */
    fun startDownload(context: Context) {
        val current = _state.value
        if (current is State.Downloading || current is State.Ready) return
        // Starts from the bytes already in the part file, with the approximate size as the total
        // until download() reads the manifest.
        _state.value = State.Downloading(partFile(context).length(), APPROX_BYTES)
        ModelDownloadService.start(context)
    }

    /** Usuwa pliki modelu z dysku i zwalnia załadowany klasyfikator. */
    fun delete(context: Context) {
        PhotoClassifier.release()
        // Deletes every file in the directory, including the part file and part-version, so the
        // next download starts from zero.
        dir(context).listFiles()?.forEach { it.delete() }
        _state.value = State.Missing()
    }

    /** Wołany przy anulowaniu pobierania: usuwa częściowy plik. */
    internal fun cancelled(context: Context) {
        partFile(context).delete()
        _state.value = State.Missing()
    }

    /** GET `model/manifest.json` z backendu. */
    internal suspend fun fetchManifest(): Manifest = withContext(Dispatchers.IO) {
        val conn = URL(BackendApi.BASE + "/model/manifest.json").openConnection() as HttpURLConnection
        conn.connectTimeout = 10_000
        conn.readTimeout = 20_000
        try {
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("HTTP ${conn.responseCode}")
            }
            val text = conn.inputStream.bufferedReader().use { it.readText() }
            json.decodeFromString(Manifest.serializer(), text)
        } finally {
            conn.disconnect()
        }
    }

    /** Korutyna usługi. Częściowy plik jest wznawiany (Range) tylko wtedy, gdy `part-version` niesie
     *  tę samą sumę [Manifest.sha256] co bieżący manifest; inaczej pobieranie zaczyna się od zera. */
    internal suspend fun download(context: Context) = withContext(Dispatchers.IO) {
        try {
            val m = fetchManifest()
            val part = partFile(context)
            val versionFile = File(dir(context), "part-version")
            // A part file left by a different manifest checksum is discarded so bytes from another
            // file are never resumed into this one.
            if (versionFile.exists() && versionFile.readText() != m.sha256) part.delete()
            versionFile.writeText(m.sha256)
            // Clamped to the manifest size: a part longer than expected would otherwise send a
            // Range past the end of the file.
            var resumeAt = part.length().coerceAtMost(m.bytes)

            _state.value = State.Downloading(resumeAt, m.bytes)
            if (resumeAt < m.bytes) {
                val conn = URL(BackendApi.BASE + "/model/${m.file}").openConnection() as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout = 30_000
                if (resumeAt > 0) conn.setRequestProperty("Range", "bytes=$resumeAt-")
                try {
                    val code = conn.responseCode
                    // 200 na żądanie z Range = serwer zignorował Range i wysyła całość od zera.
                    if (code == HttpURLConnection.HTTP_OK && resumeAt > 0) resumeAt = 0
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        throw IllegalStateException("HTTP $code")
                    }
                    // Tempo liczone z okienek co najmniej 500 ms.
                    var tAt = SystemClock.elapsedRealtime()
                    var tDone = resumeAt
                    var ema = 0.0 // bajty na sekundę, wygładzone
                    var samples = 0
                    resumeAt = appendBody(conn, part, resumeAt) { done ->
                        val now = SystemClock.elapsedRealtime()
                        val span = now - tAt
                        if (span >= 500) {
                            // EMA α=0,3 — i próbka świeża, i wygładzenie w jednym zapisie.
                            val bps = (done - tDone) * 1000.0 / span
                            // Example: a previous ema of 1,000,000 B/s and a new window of
                            // 2,000,000 B/s give 0.3*2,000,000 + 0.7*1,000,000 = 1,300,000
                            // B/s.
                            ema = if (samples == 0) bps else bps * 0.3 + ema * 0.7
                            samples++
                            val warm = samples >= 3 && ema > 1.0
                            _state.value = State.Downloading(
                                done,
                                m.bytes,
                                bytesPerSecond = if (warm) ema.toLong() else null,
                                etaSeconds = if (warm) ((m.bytes - done) / ema).toLong() else null,
                            )
                            // The window restarts only after a sample is taken, so short
                            // bursts accumulate until 500 ms have passed.
                            tAt = now
                            tDone = done
                        }
                    }
                } finally {
                    conn.disconnect()
                }
            }

            // Przed sprawdzeniem sumy plik musi mieć pełny rozmiar.
            _state.value = State.Downloading(m.bytes, m.bytes)
            // Catches a connection that ended early: the read loop stops on end of stream without
            // knowing whether the file is complete.
            if (part.length() != m.bytes) {
                throw IllegalStateException("Niepełny plik (${part.length()} z ${m.bytes})")
            }
            val digest = sha256Of(part)
            if (digest != m.sha256) {
                // Zła suma: plik usuwamy, żeby kolejna próba zaczęła od zera.
                part.delete()
                throw IllegalStateException("Plik uszkodzony podczas pobierania - spróbuj ponownie.")
            }

            // Przed podmianą pliku zwalniamy załadowany klasyfikator.
            PhotoClassifier.release()
            // Labels are written before the model is renamed, so init never finds a model of the
            // right size without a labels file.
            labelsFile(context).writeText(json.encodeToString(ListSerializer(String.serializer()), m.labels))
            val model = modelFile(context)
            // The old model is removed first because renameTo may fail when the target already
            // exists.
            model.delete()
            if (!part.renameTo(model)) throw IllegalStateException("Nie mogę zapisać modelu")
            // Once the part has become the model, its checksum tag is no longer needed, and a
            // later download starts without a resume.
            versionFile.delete()
            // Labels already live in labels.json, so the manifest on disk keeps an empty list;
            // init checks only version and bytes.
            metaFile(context).writeText(json.encodeToString(Manifest.serializer(), m.copy(labels = emptyList())))
            _state.value = State.Ready(m.version, m.bytes)
        } catch (e: CancellationException) {
            // Anulowanie nie jest błędem pobierania — przekazujemy je dalej.
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Pobieranie modelu", e)
            // Any other failure, including HTTP errors and a bad checksum, ends in Failed; the
            // part file is kept unless the checksum did not match.
            _state.value = State.Failed(e.message ?: "Nie udało się pobrać modelu")
        }
    }

}
