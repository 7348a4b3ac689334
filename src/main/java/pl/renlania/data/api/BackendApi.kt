/*
 * Runs HTTP requests against the backend on the IO dispatcher and decodes JSON bodies with
 * kotlinx.serialization. Each GET endpoint goes through the private generic get, while postReport
 * sends a JSON body itself. A status outside 200..299 throws IllegalStateException carrying the
 * code and error body. spots() also caches its latest result for getLastSpots.
 */
package pl.renlania.data.api

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import pl.renlania.BuildConfig

/** Client for the backend REST API. */
object BackendApi {
    /** The JVM system property `backend.url` when set, else [BuildConfig.BACKEND_URL]. */
    val BASE: String = System.getProperty("backend.url") ?: BuildConfig.BACKEND_URL
    /**
     * Response fields absent from the DTOs are skipped instead of failing decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Volatile so a value written on an IO thread is visible to other readers; it stays null until
     * the first successful spots() call, and a failed call keeps the previous value.
     */
    @Volatile private var lastSpots: SpotsDto? = null
    fun getLastSpots(): SpotsDto? = lastSpots

    suspend fun spots(): SpotsDto = get("/spots", SpotsDto.serializer(), readTimeoutMs = 60_000).also { lastSpots = it }

    suspend fun mapRegions(): MapRegionsDto = get("/map/regions", MapRegionsDto.serializer(), readTimeoutMs = 60_000)

    suspend fun forecast(lat: Double, lon: Double): ForecastDto =
        get("/forecast?lat=$lat&lon=$lon", ForecastDto.serializer())

    /**
     * The id is URL-encoded so a slash or space in it stays within one path segment.
     */
    suspend fun spotForecast(spotId: String): ForecastDto =
        get("/spots/${URLEncoder.encode(spotId, "UTF-8")}/forecast", ForecastDto.serializer())

    suspend fun postReport(report: ReportDto) {
        withContext(Dispatchers.IO) {
            val conn = (URL("$BASE/reports").openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000
                readTimeout = 20_000
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
            try {
                // The body must be written before responseCode is read, because reading the code
                // completes the request.
                conn.outputStream.use { it.write(json.encodeToString(ReportDto.serializer(), report).toByteArray(Charsets.UTF_8)) }
                val code = conn.responseCode
                if (code !in 200..299) {
                    // errorStream can be null, in which case the message ends with an empty text.
                    val err = conn.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
                    error("HTTP $code: $err")
                }
            } finally {
                conn.disconnect()
            }
        }
    }

    private suspend fun <T> get(
        path: String,
        deserializer: DeserializationStrategy<T>,
        readTimeoutMs: Int = 20_000,
    ): T = withContext(Dispatchers.IO) {
        val conn = (URL("$BASE$path").openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = readTimeoutMs
            requestMethod = "GET"
        }
        try {
            val code = conn.responseCode
            if (code in 200..299) {
                val body = conn.inputStream.bufferedReader().use { it.readText() }
                json.decodeFromString(deserializer, body)
            } else {
                val err = conn.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
                error("HTTP $code: $err")
            }
        } finally {
            // Runs after success and after the thrown error alike.
            conn.disconnect()
        }
    }
}
