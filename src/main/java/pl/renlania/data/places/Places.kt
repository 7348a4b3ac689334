package pl.renlania.data.places

import android.content.Context
import java.text.Normalizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Name gazetteer for place search.
 *
 * A prefix search over place names. The data ships as ONE TSV asset;
 * indexing on open records only line offsets plus an 8-char numeric key per
 * line in two primitive arrays — full strings materialize only for the few
 * lines a query actually matches. If the folded keys come out unsorted they
 * are re-sorted together with the line offsets before use.
 *
 * Matching folds Polish diacritics (ą→a … ł→l) so a plain keyboard finds
 * `łódź`; other accented letters are reduced to their base letter.
 * Ranking: place type first (cities before villages before quarters),
 * then proximity to the current map center, then name length.
 */
object Places {

    /** One search hit. `rank`: 0 city, 1 town, 2 village, 3 quarter, anything else hamlet. */
    data class Place(
        val name: String,
        val lat: Double,
        val lon: Double,
        val rank: Int,
        /** Region label from the line's fourth column; empty if absent. */
        val region: String = "",
    ) {
        /**
         * Ranks 0 and 1 both read as "miasto"; only zoom tells them apart.
         */
        val label: String get() = if (region.isBlank()) kind else "$kind · $region"

        private val kind: String get() = when (rank) {
            0, 1 -> "miasto"
            2 -> "wieś"
            3 -> "dzielnica"
            else -> "przysiółek"
        }

        /** Zoom to land at when selecting this place (acts as its viewport hint). */
        val zoom: Double get() = when (rank) {
            0 -> 10.5
            1 -> 11.5
            else -> 12.5    // villages, hamlets, quarters
        }
    }

    private const val ASSET = "places.tsv"
    private const val KEY_CHARS = 8
    private const val MIN_CHARS = 2
    private const val MAX_CANDIDATES = 4000  // cap on the number of collected hits

    private const val RANK_CITY = 0
    private const val RANK_TOWN = 1
    private const val RANK_VILLAGE = 2
    private const val RANK_SUBURB = 3

    @Volatile private var text: String? = null
    private var lineStart = IntArray(0)      // offset of each line start
    private var keys = LongArray(0)          // folded key of the line's first KEY_CHARS

    val loaded: Boolean get() = text != null

    /** Read + index the asset. Idempotent; runs on the IO dispatcher. */
    suspend fun load(context: Context) = withContext(Dispatchers.IO) {
        // Skips re-reading once an index has been published.
        if (text != null) return@withContext
        val raw = context.applicationContext.assets.open(ASSET)
            .bufferedReader().use { it.readText() }
        index(raw)
    }

    internal fun index(raw: String) {
        val starts = ArrayList<Int>(110_000)
        var i = 0
        while (i < raw.length) {
            starts.add(i)
            val nl = raw.indexOf('\n', i)
            // A final line without a trailing newline is still recorded; a trailing newline adds
            // no empty line.
            if (nl < 0) break
            i = nl + 1
        }
        val startsArr = starts.toIntArray()
        val keysArr = LongArray(startsArr.size) { k ->
            key(foldRange(raw, startsArr[k]))
        }
        // Binary search requires ascending keys. Folding can change the
        // asset's order, so verify and re-sort if needed.
        if (!isSorted(keysArr)) {
            sortTogether(keysArr, startsArr)
        }
        synchronized(this) {
            lineStart = startsArr
            keys = keysArr
            // Readers check text first; writing this @Volatile field after the arrays makes
            // lineStart and keys visible to any thread that sees it non-null.
            text = raw          // publish last: readers key off it
        }
    }

    /** Prefix search near `[nearLat, nearLon]`. Empty until [load] completes. */
    fun search(query: String, nearLat: Double, nearLon: Double, limit: Int = 8): List<Place> {
        val raw = text ?: return emptyList()
        val q = fold(query.trim())
        // Length is counted after trimming and folding.
        if (q.length < MIN_CHARS) return emptyList()

        // Range of lines whose key lies between q padded low and q padded high.
        // Keys cover only the first KEY_CHARS chars, so each line in the range
        // still needs a full prefix check.
        val lowKey = key(q.take(KEY_CHARS), 0)
        // Padding with 127 puts this key at or above every key sharing the query's first KEY_CHARS
        // chars, so [lowerBound(lowKey), upperBound(highKey)) covers all candidates; for "ab" the
        // range spans a,b,0…0 to a,b,127…127.
        val highKey = key(q.take(KEY_CHARS), 127)
        var i = lowerBound(lowKey)
        val end = upperBound(highKey)

        val hits = ArrayList<Place>()
        var scanned = 0
        while (i < end && scanned < MAX_CANDIDATES) {
            val lineStartOff = lineStart[i]
            val tab = raw.indexOf('\t', lineStartOff)
            if (tab >= 0) {
                // Strict prefix on the full folded name, not only the first KEY_CHARS.
                val folded = foldRange(raw, lineStartOff, tab)
                if (folded.startsWith(q)) {
                    // scanned counts only parsed matches, so MAX_CANDIDATES caps hits, not lines
                    // visited.
                    parse(raw, lineStartOff, tab)?.let { hits.add(it); scanned++ }
                }
            }
            i++
        }

        return hits.sortedWith(
            compareBy({ it.rank }, { roughDistance(it, nearLat, nearLon) }, { it.name.length }),
        ).take(limit)
    }

    /** Parse one line given the name end offset (tab index). Returns null if malformed. */
    private fun parse(raw: String, start: Int, tab: Int): Place? {
        val nl = raw.indexOf('\n', tab)
        // The last line may end at the end of the text instead of a newline.
        val rest = raw.substring(tab + 1, if (nl < 0) raw.length else nl)
        val f = rest.split('\t')
        // Needs lat, lon and rank; the region column is optional.
        if (f.size < 3) return null
        val lat = f[0].toDoubleOrNull() ?: return null
        val lon = f[1].toDoubleOrNull() ?: return null
        val rank = f[2].trim().toIntOrNull() ?: return null
        val region = if (f.size > 3) f[3].trim() else ""
        // The name keeps the asset's original spelling; only matching uses the folded form.
        return Place(raw.substring(start, tab), lat, lon, rank, region)
    }

    /** Cheap Manhattan-style distance (only used to order equal-rank hits). */
    private fun roughDistance(p: Place, lat: Double, lon: Double): Double {
        return Math.abs(p.lat - lat) + Math.abs(p.lon - lon) * 0.6   // ~cos(52°): shorter longitude degrees
    }

    /**
     * First index whose key is >= target.
     */
    private fun lowerBound(target: Long): Int {
        var lo = 0
        var hi = keys.size
        while (lo < hi) {
            // ushr keeps the midpoint correct even if lo + hi overflows Int.
            val mid = (lo + hi) ushr 1
            if (keys[mid] < target) lo = mid + 1 else hi = mid
        }
        return lo
    }

    /**
     * First index whose key is > target, so the range end is exclusive.
     */
    private fun upperBound(target: Long): Int {
        var lo = 0
        var hi = keys.size
        while (lo < hi) {
            val mid = (lo + hi) ushr 1
            if (keys[mid] <= target) lo = mid + 1 else hi = mid
        }
        return lo
    }

    /** Key for the first 8 folded chars; pad < letters < high pad (127 > 'z'). */
    private fun key(folded: String, pad: Int = 0): Long {
        var k = 0L
        for (j in 0 until KEY_CHARS) {
            // Eight 7-bit chars fill 56 bits, so keys stay non-negative and compare in char order;
            // folded chars above 127 collapse to 127, the same value as the high pad.
            val c = if (j < folded.length) folded[j].code.coerceIn(0, 127) else pad
            k = (k shl 7) or c.toLong()
        }
        return k
    }

    /** Fold [start, end) without substring allocation (end = tab or -1 → line end). */
    private fun foldRange(raw: String, start: Int, endExclusive: Int = -1): String {
        val end = if (endExclusive < 0) raw.indexOf('\t', start).let { if (it < 0) raw.length else it } else endExclusive
        val sb = StringBuilder(end - start)
        for (k in start until end) sb.append(foldChar(raw[k]))
        return sb.toString()
    }

    /** Lowercase and strip diacritics, char by char. */
    fun fold(s: String): String {
        val sb = StringBuilder(s.length)
        for (ch in s) sb.append(foldChar(ch))
        return sb.toString()
    }

    /**
     * Fold one char: ł/Ł map directly; other diacritics strip via
     * Unicode decomposition (é/ê → e, ä/â → a, ó → o).
     */
    private fun foldChar(c: Char): Char = when {
        c == 'ł' || c == 'Ł' -> 'l'
        // Non-ASCII chars go through NFD, e.g. ś becomes s plus a combining accent and yields s;
        // if the decomposition holds only marks, the lowercase char is kept.
        c.code >= 128 -> {
            val lower = Character.toLowerCase(c)
            val decomposed = Normalizer.normalize(lower.toString(), Normalizer.Form.NFD)
            // First base letter of the decomposition (skip combining marks).
            var picked = lower
            for (d in decomposed) {
                if (Character.getType(d) != Character.NON_SPACING_MARK.toInt()) { picked = d; break }
            }
            picked
        }
        else -> Character.toLowerCase(c)
    }

    private fun isSorted(values: LongArray): Boolean {
        for (i in 1 until values.size) {
            if (values[i] < values[i - 1]) return false
        }
        return true
    }

    private fun sortTogether(values: LongArray, offsets: IntArray) {
        // sortedBy is stable, so lines with equal keys keep their asset order.
        val order = values.indices.sortedBy { values[it] }
        val newValues = LongArray(values.size)
        val newOffsets = IntArray(offsets.size)
        order.forEachIndexed { i, src ->
            newValues[i] = values[src]
            newOffsets[i] = offsets[src]
        }
        // Copies back in place, so the caller's arrays hold the sorted, still-paired result.
        newValues.copyInto(values)
        newOffsets.copyInto(offsets)
    }
}
