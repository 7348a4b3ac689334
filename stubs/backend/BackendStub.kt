// Stands in for the app's backend (BuildConfig.BACKEND_URL), which can't be had here: a small HTTP
// server on 127.0.0.1 that answers the app's own calls from its data (data.json), the date and
// the reports it receives. Tests start it in-process; `main` runs it alone (see README).
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDate
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import pl.renlania.data.api.ForecastDto
import pl.renlania.data.api.MapRegionDto
import pl.renlania.data.api.MapRegionsDto
import pl.renlania.data.api.ReportDto
import pl.renlania.data.api.SpotsDto

class BackendStub(
    port: Int = 0,
    private val data: StubData = StubData.load(),
    today: () -> LocalDate = { LocalDate.now() },
) {
    val forecaster = Forecaster(data, today)
    private val json = Json { ignoreUnknownKeys = true }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex ->
            try {
                route(ex)
            } catch (e: Exception) {
                send(ex, 400, "text/plain", (e.message ?: e.toString()).toByteArray())
            } finally {
                ex.close()
            }
        }
    }

    fun start(): BackendStub = apply { server.start() }
    fun stop() = server.stop(0)

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when {
            ex.requestMethod == "POST" && path == "/reports" -> {
                forecaster.addReport(json.decodeFromString(ReportDto.serializer(), ex.requestBody.readBytes().decodeToString()))
                send(ex, 201, "application/json", "{}".toByteArray())
            }
            ex.requestMethod != "GET" -> send(ex, 405, "text/plain", "method not allowed".toByteArray())
            path == "/spots" -> sendJson(ex, json.encodeToString(SpotsDto.serializer(), forecaster.spots()))
            path == "/forecast" -> {
                val lat = query["lat"]?.toDoubleOrNull() ?: error("lat missing")
                val lon = query["lon"]?.toDoubleOrNull() ?: error("lon missing")
                sendJson(ex, json.encodeToString(ForecastDto.serializer(), forecaster.forecast(lat, lon)))
            }
            path.startsWith("/spots/") && path.endsWith("/forecast") -> {
                val id = URLDecoder.decode(path.removePrefix("/spots/").removeSuffix("/forecast"), "UTF-8")
                val forest = data.forests.find { it.id == id }
                    ?: return send(ex, 404, "text/plain", "no spot $id".toByteArray())
                sendJson(ex, json.encodeToString(ForecastDto.serializer(), forecaster.forecast(forest.lat, forest.lon)))
            }
            path == "/map/regions" -> sendJson(ex, json.encodeToString(MapRegionsDto.serializer(), mapRegions()))
            path == "/map/style.json" -> sendJson(ex, style(dark = false))
            path == "/map/style-dark.json" -> sendJson(ex, style(dark = true))
            path == "/model/manifest.json" -> sendJson(ex, modelManifest())
            path.startsWith("/model/") -> sendFile(ex, resource("model/" + path.removePrefix("/model/")))
            path == "/update/latest.json" -> sendJson(ex, latestRelease())
            path == "/update/" + packageName() -> sendFile(ex, updatePackage())
            path.startsWith("/atlas/photos/") -> send(ex, 200, "image/png", photo(path.removePrefix("/atlas/photos/")))
            else -> send(ex, 404, "text/plain", "not found: $path".toByteArray())
        }
    }

    /** Offline map regions; the size is the tile pyramid over the zoom range times a mean tile size. */
    private fun mapRegions(): MapRegionsDto = MapRegionsDto(
        min_zoom = data.map.min_zoom.toDouble(),
        max_zoom = data.map.max_zoom.toDouble(),
        ready = true,
        regions = data.map.regions.map { id ->
            val r = data.regions.first { it.id == id }
            val tiles = (data.map.min_zoom..data.map.max_zoom).sumOf { z ->
                val (x0, y0) = tile(r.north, r.west, z)
                val (x1, y1) = tile(r.south, r.east, z)
                (x1 - x0 + 1).toLong() * (y1 - y0 + 1)
            }
            MapRegionDto(r.id, r.name, r.south, r.north, r.west, r.east, tiles * data.map.tile_bytes)
        },
    )

    private fun tile(lat: Double, lon: Double, z: Int): Pair<Int, Int> {
        val n = 1 shl z
        val y = (1 - ln(tan(lat * PI / 180) + 1 / kotlin.math.cos(lat * PI / 180)) / PI) / 2 * n
        return floor((lon + 180) / 360 * n).toInt() to floor(y).toInt()
    }

    /** A minimal MapLibre style: a background in the theme's colour, no tiles. */
    private fun style(dark: Boolean): String = buildJsonObject {
        put("version", 8)
        put("name", if (dark) "renlania-dark" else "renlania")
        put("sources", buildJsonObject { })
        putJsonArray("layers") {
            add(buildJsonObject {
                put("id", "background")
                put("type", "background")
                put("paint", buildJsonObject { put("background-color", if (dark) "#111915" else "#FDF6EC") })
            })
        }
    }.toString()

    private fun modelManifest(): String {
        val meta = json.parseToJsonElement(resource("model/labels.json").decodeToString())
        val model = resource("model/species.onnx")
        val sha = sha256(model)
        return buildJsonObject {
            put("version", (meta as kotlinx.serialization.json.JsonObject)["version"]!!)
            put("file", "species.onnx")
            put("bytes", model.size)
            put("sha256", sha)
            put("img", meta["img"]!!)
            put("labels", meta["labels"]!!)
        }.toString()
    }

    /** The full-size atlas photo: no photos are held here, so a plain placeholder, one colour per file name. */
    private fun photo(file: String): ByteArray {
        val img = java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rgb = 0x404040 or (file.hashCode() and 0x7F7F7F)
        for (y in 0 until img.height) for (x in 0 until img.width) img.setRGB(x, y, rgb)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** The newest release: its package is bytes made from the version, with their real size and sha256. */
    private fun latestRelease(): String {
        val u = data.update
        return buildJsonObject {
            put("versionName", u.versionName)
            put("versionCode", u.versionCode)
            put("mandatory", u.mandatory)
            put("bytes", u.bytes)
            put("sha256", sha256(updatePackage()))
            put("file", packageName())
            putJsonArray("changes") { u.changes.forEach { add(it) } }
        }.toString()
    }

    private fun packageName() = "renlania-${data.update.versionCode}.apk"

    private fun updatePackage(): ByteArray = ByteArray(data.update.bytes) { i -> (i * 31 + data.update.versionCode).toByte() }

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun resource(name: String): ByteArray =
        BackendStub::class.java.getResource("/stubs/backend/$name")?.readBytes()
            ?: throw NoSuchElementException(name)

    /** Sends a file whole, or from the offset of a `Range: bytes=N-` request (206). */
    private fun sendFile(ex: HttpExchange, bytes: ByteArray) {
        val from = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull()
        if (from == null) return send(ex, 200, "application/octet-stream", bytes)
        if (from >= bytes.size) return send(ex, 416, "text/plain", "range past end".toByteArray())
        ex.responseHeaders.add("Content-Range", "bytes $from-${bytes.size - 1}/${bytes.size}")
        send(ex, 206, "application/octet-stream", bytes.copyOfRange(from, bytes.size))
    }

    private fun sendJson(ex: HttpExchange, body: String) = send(ex, 200, "application/json", body.toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }

    companion object {
        /** Runs the stand-in alone: `port` (default 8080) as the only argument. */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = BackendStub(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Backend stand-in on ${stub.url}")
        }
    }
}
