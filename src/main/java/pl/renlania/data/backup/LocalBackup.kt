/*
 * Packs the spots and trips trees under filesDir, plus the user's SharedPreferences, into one zip,
 * and unpacks such a zip again. Export walks both trees and counts trips, spots, photos and
 * settings into an Info. That Info becomes manifest.json, followed by typed prefs JSON and every
 * file under the files/ prefix. Peek and restore both validate the manifest first. Restore then
 * extracts into a staging folder, swaps each tree in, and rewrites prefs while keeping device
 * keys. Public calls run on the IO dispatcher and return any exception inside a Result.
 */
package pl.renlania.data.backup

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.core.content.edit
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.time.LocalDate
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

/**
 * Kopia danych do pliku lokalnego: .zip z wyjazdami ze zdjęciami (folder
 * files/trips), miejscówkami (files/spots) plus ustawieniami użytkownika.
 * Klucze stanu urządzenia są poza pakietem i przy przywracaniu zostają
 * na telefonie.
 *
 * Układ zipa:
 *  manifest.json   format LocalBackup.Info
 *  prefs.json      ustawienia z SharedPreferences, z rozróżnieniem typów
 *  files/<drzewo>  odtworzenie files/trips i files/spots względem filesDir
 */
object LocalBackup {

    const val MIME = "application/zip"

    /** Drzewa files/ pakietu kopii. */
    private val DIRS = listOf("spots", "trips")

    /** Prefsy, które zostają lokalnie przy przywracaniu i nie wchodzą do kopii
     *  (stan urządzenia, nie user data). */
    private val DEVICE_KEYS = setOf(
        "offline_paused", "update_last_check",
        "update_dismissed_code", "update_last_release", "whatsnew_seen_code", "harvest_alerts_state", "harvest_alerts_scores",
    )

    /** Podsumowanie kopii (też podgląd przed wgraniem). */
    @Serializable
    data class Info(
        val format: Int = FORMAT,
        val createdAt: Long = System.currentTimeMillis(),
        val appVersion: String = "1.4",
        val trips: Int = 0,
        val spots: Int = 0,
        val photos: Int = 0,
        val settings: Int = 0,
    )

    // Defaults are written too, so the manifest keeps when and by which version it was made.
    private val json = Json { ignoreUnknownKeys = true; prettyPrint = true; encodeDefaults = true }

    /**
     * LocalDate.toString gives the ISO form, so the name looks like renlania-kopia-YYYY-MM-DD.zip
     * in the device's default time zone.
     */
    fun suggestedName(): String = "renlania-kopia-${LocalDate.now()}.zip"

    /** Zapisuje pakiet kopii do [uri]. */
    suspend fun export(context: Context, uri: Uri): Result<Info> = withContext(Dispatchers.IO) {
        // runCatching turns any IO, zip or missing-stream error into a failed Result.
        runCatching {
            val app = context.applicationContext
            // Missing trees are skipped, and walkTopDown includes nested files, so photo
            // subfolders are exported too.
            val files = DIRS
                .map { File(app.filesDir, it) }
                .filter { it.isDirectory }
                .flatMap { dir -> dir.walkTopDown().filter { it.isFile }.toList() }
            val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // Device keys are filtered out here and set aside again in applyPrefs, so they never
            // move between phones.
            val all = prefs.all.filterKeys { it !in DEVICE_KEYS }

            // spots counts the top-level array in my_spots.json, and photos counts every file
            // whose parent folder is named photos, in either tree.
            val info = Info(
                trips = files.count {
                    // A trip is a JSON file directly inside trips other than active.json; e.g.
                    // trips/a.json, trips/b.json and trips/active.json give 2.
                    it.extension == "json" && it.parentFile?.name == "trips" && it.name != "active.json"
                },
                spots = spotCount(File(app.filesDir, "spots/my_spots.json")),
                photos = files.count { it.parentFile?.name == "photos" },
                settings = all.size,
            )

            // openOutputStream may return null, and this message then becomes the failure.
            val out = app.contentResolver.openOutputStream(uri)
                ?: error("nie mogę zapisać w tym miejscu")
            // Closing the zip writes its central directory and closes the provider stream. The
            // manifest goes first, so readInfo finds it early.
            ZipOutputStream(BufferedOutputStream(out)).use { zip ->
                entry(zip, MANIFEST, json.encodeToString(Info.serializer(), info).toByteArray())
                entry(zip, PREFS_ENTRY, prefsJson(all).toByteArray())
                files.forEach { f ->
                    val rel = f.relativeTo(app.filesDir).invariantSeparatorsPath
                    entry(zip, FILES + rel, f.readBytes())
                }
            }
            info
        }
    }

    /** Podgląd kopii bez wgrywania. */
    suspend fun peek(context: Context, uri: Uri): Result<Info> = withContext(Dispatchers.IO) {
        // Only the manifest is read; no files or prefs are touched.
        runCatching { readInfo(context, uri) }
    }

    /** Wgrywa kopię: najpierw cała do katalogu tymczasowego (uszkodzony
     *  zip nie rusza danych), dopiero potem podmiana drzew i prefsów. */
    suspend fun restore(context: Context, uri: Uri): Result<Info> = withContext(Dispatchers.IO) {
        runCatching {
            val app = context.applicationContext
            // Checking the manifest first makes a foreign or newer-format zip fail before anything
            // is deleted; the uri is opened again below.
            val info = readInfo(app, uri)

            // Leftover staging from an interrupted restore is wiped before reuse.
            val tmp = File(app.filesDir, STAGING).apply { deleteRecursively(); mkdirs() }
            try {
                var prefsJson: String? = null
                openZip(app, uri).use { zip ->
                    generateSequence { zip.nextEntry }.forEach { e ->
                        if (e.isDirectory) return@forEach
                        when {
                            // manifest.json and any other names fall through the when and are
                            // ignored.
                            e.name == PREFS_ENTRY -> prefsJson = zip.readBytes().decodeToString()
                            e.name.startsWith(FILES) -> {
                                val rel = e.name.removePrefix(FILES)
                                // safeTarget throws for names resolving outside the staging
                                // folder, aborting while live data is still untouched.
                                val target = safeTarget(tmp, rel)
                                target.parentFile?.mkdirs()
                                // copyTo on a ZipInputStream stops at the end of the current
                                // entry.
                                target.outputStream().use { zip.copyTo(it) }
                            }
                        }
                    }
                }
                // Teraz możemy bezpiecznie zastąpić drzewa i prefsy zawartością kopii.
                DIRS.forEach { name ->
                    val live = File(app.filesDir, name)
                    // The live tree is removed first, since renameTo onto an existing directory
                    // can fail; a tree absent from the backup is recreated empty.
                    live.deleteRecursively()
                    val staged = File(tmp, name)
                    if (staged.isDirectory) staged.renameTo(live) || error("nie mogę zapisać danych w pamięci telefonu")
                    else live.mkdirs()
                }
                // Without prefs.json the current settings stay as they are.
                prefsJson?.let { applyPrefs(app, it) }
                info
            } finally {
                // Runs on success and failure alike; staged entries outside spots and trips are
                // discarded here.
                tmp.deleteRecursively()
            }
        }
    }

    /** Odczyt manifestu z pakietu; spoza kopii/nowszy format -> czytelny błąd. */
    private fun readInfo(context: Context, uri: Uri): Info {
        // Stops at the first entry named manifest.json and reads just that entry; a zip without
        // one yields null and the error.
        val raw = openZip(context.applicationContext, uri).use { zip ->
            generateSequence { zip.nextEntry }
                .firstOrNull { it.name == MANIFEST }
                ?.let { zip.readBytes().decodeToString() }
        } ?: error("to nie jest kopia danych Grzybni")
        // Any parse failure is reported as the same not-a-backup message, while unknown keys are
        // ignored.
        val info = runCatching { json.decodeFromString(Info.serializer(), raw) }
            .getOrElse { error("to nie jest kopia danych Grzybni") }
        // Equal or older formats pass; e.g. format 2 is refused while FORMAT is 1.
        require(info.format <= FORMAT) { "ta kopia pochodzi z nowszej wersji apki - zaktualizuj Grzybnię" }
        return info
    }

    private fun openZip(context: Context, uri: Uri): ZipInputStream =
        ZipInputStream(BufferedInputStream(
            context.contentResolver.openInputStream(uri) ?: error("nie mogę otworzyć tego pliku")))

    /** Wpis z ochroną path-traversal: ścieżka musi zostać w [root]. */
    private fun safeTarget(root: File, name: String): File {
        val target = File(root, name)
        // The appended separator stops a sibling such as restore-tmp2 from matching the prefix,
        // and "../x" canonicalizes outside root and fails.
        require(target.canonicalPath.startsWith(root.canonicalPath + File.separator)) { "kopia jest uszkodzona" }
        return target
    }

    /**
     * Each call writes one complete entry with the stream's default compression.
     */
    private fun entry(zip: ZipOutputStream, name: String, bytes: ByteArray) {
        zip.putNextEntry(ZipEntry(name))
        zip.write(bytes)
        zip.closeEntry()
    }

    /**
     * A missing file, invalid JSON or a non-array root all count as 0.
     */
    private fun spotCount(file: File): Int = runCatching {
        Json.parseToJsonElement(file.readText()).jsonArray.size
    }.getOrDefault(0)

    /** SharedPreferences -> JSON z rozróżnieniem typów (t/v). */
    private fun prefsJson(all: Map<String, Any?>): String = JsonObject(
        all.mapNotNull { (k, v) ->
            val entry = when (v) {
                is Boolean -> "b" to JsonPrimitive(v)
                is Int -> "i" to JsonPrimitive(v)
                is Long -> "l" to JsonPrimitive(v)
                is Float -> "f" to JsonPrimitive(v)
                is String -> "s" to JsonPrimitive(v)
                is Set<*> -> "set" to JsonArray(v.map { JsonPrimitive(it.toString()) })
                else -> return@mapNotNull null
            }
            // Each pref becomes {"t": tag, "v": value}; e.g. a Long 5 gives {"t":"l","v":5}. Nulls
            // and unlisted types were dropped above.
            k to JsonObject(mapOf("t" to JsonPrimitive(entry.first), "v" to entry.second))
        }.toMap()
    ).toString()

    /** Podmiana prefsów zawartością pakietu; klucze urządzenia zostają. */
    private fun applyPrefs(context: Context, raw: String) {
        // Unparsable prefs JSON leaves the settings untouched rather than failing the restore.
        val obj = runCatching { json.parseToJsonElement(raw).jsonObject }.getOrNull() ?: return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Device keys are captured before clear so they survive the wipe.
        val keep = prefs.all.filterKeys { it in DEVICE_KEYS }
        // commit = true writes synchronously, so the new prefs are on disk when restore returns.
        prefs.edit(commit = true) {
            clear()
            keep.forEach { (k, v) -> putAny(k, v) }
            obj.forEach { (k, el) ->
                val o = el as? JsonObject ?: return@forEach
                val v = o["v"] ?: return@forEach
                when (o["t"]?.jsonPrimitive?.content ?: return@forEach) {
                    "b" -> putBoolean(k, v.jsonPrimitive.boolean)
                    "i" -> putInt(k, v.jsonPrimitive.int)
                    "l" -> putLong(k, v.jsonPrimitive.long)
                    "f" -> putFloat(k, v.jsonPrimitive.float)
                    "s" -> putString(k, v.jsonPrimitive.content)
                    "set" -> putStringSet(k, v.jsonArray.map { it.jsonPrimitive.content }.toSet())
                }
            }
        }
    }

    /**
     * Writes the kept device values back with their original types; other types are ignored.
     */
    private fun SharedPreferences.Editor.putAny(k: String, v: Any?) {
        when (v) {
            is Boolean -> putBoolean(k, v)
            is Int -> putInt(k, v)
            is Long -> putLong(k, v)
            is Float -> putFloat(k, v)
            is String -> putString(k, v)
            is Set<*> -> putStringSet(k, v.map { it.toString() }.toSet())
        }
    }

    /**
     * Restore rejects manifests whose format exceeds this value.
     */
    private const val FORMAT = 1
    private const val MANIFEST = "manifest.json"
    /**
     * The one SharedPreferences file that is both exported and restored.
     */
    private const val PREFS = "renlania"
    private const val PREFS_ENTRY = "prefs.json"
    private const val FILES = "files/"
    /**
     * Staging lives inside filesDir, on the same volume as the live trees, so renameTo can move
     * them.
     */
    private const val STAGING = "restore-tmp"
}
