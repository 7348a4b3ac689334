/*
 * Reads a bundled JSON credits asset and shows it as a scrolling screen: a summary card with photo
 * and author counts and counts per license, a list of image sources with their counts, and the
 * author names grouped into text blocks. Parsing is folded into one nullable result, so a missing
 * or malformed file leaves only an empty-state message below the header. Both the system back
 * gesture and the header's back action call the same onBack callback.
 */
package pl.renlania.ui.screens

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import pl.renlania.ui.components.ScreenHeader
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech
import java.util.Locale

// Zwraca null, gdy assetu brakuje albo nie da sie go odczytac.
private fun loadModelCredits(context: Context): ModelCredits? = runCatching {
    // The asset must be an object with an int "photos", a "sources" array of [name, count] pairs,
    // a "licenses" object mapping codes to ints and an "authors" array of strings; a missing key
    // fails on !!, and runCatching turns that into null just like a missing file.
    val root = Json.parseToJsonElement(
        context.assets.open("model/credits.json").bufferedReader().use { it.readText() },
    ).jsonObject
    ModelCredits(
        photos = root["photos"]!!.jsonPrimitive.int,
        sources = root["sources"]!!.jsonArray.map { element ->
            val pair = element.jsonArray
            // Each source must be an array whose index 0 is the name and index 1 an int count; a
            // shorter array or a non-numeric count throws and makes the whole result null.
            pair[0].jsonPrimitive.content to pair[1].jsonPrimitive.int
        },
        licenses = root["licenses"]!!.jsonObject.mapValues { it.value.jsonPrimitive.int },
        authors = root["authors"]!!.jsonArray.map { it.jsonPrimitive.content },
    )
}.getOrNull()

/**
 * Codes without their own label are upper-cased with Locale.ROOT, so the label does not depend on
 * the device language; "cc-by-sa" becomes "CC-BY-SA".
 */
private fun licenseLabel(code: String): String = when (code) {
    "cc0" -> "CC0"

    "cc-by" -> "CC BY"

    else -> code.uppercase(Locale.ROOT)
}

@Composable
fun ModelCreditsScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // With no keys, remember reads and parses the file once while the screen stays in composition,
    // not on every recomposition, and this happens on the thread that runs composition.
    val credits = remember { loadModelCredits(context) }
    // For 130 authors this gives three list items holding 60, 60 and 10 names joined with middle
    // dots; if credits is null the result is an empty list.
    val authorBlocks = remember(credits) {
        // Dzieli liste autorów na bloki po 60 nazwisk, kazdy blok to jeden element listy.
        credits?.authors
            ?.chunked(60)
            ?.map { it.joinToString(" · ") }
            .orEmpty()
    }
    Column(Modifier.fillMaxSize().background(kremowy)) {
        ScreenHeader(
            emoji = "🎓",
            title = "Skąd model zna grzyby",
            subtitle = "Model działa w ca\u0142o\u015bci w telefonie - Twoje zdjęcia " +
                "nigdzie nie są wysyłane. Nauczył się na zdjęciach zweryfikowanych " +
                "obserwacji udostępnionych przez ich autor\u00f3w na wolnych licencjach " +
                "CC0 i CC BY.",
            onBack = onBack,
        )
        // weight(1f) lets the list take the height left under the header inside the outer Column.
        LazyColumn(
            Modifier.weight(1f),
            contentPadding = PaddingValues(16.dp),
        ) {
            // Returning from the builder after the empty state stops the headers and sections from
            // being added, and after this check credits is smart-cast to non-null for the rest of
            // the block.
            if (credits == null) {
                item { AiEmptyState() }
                return@LazyColumn
            }
            item {
                Column(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                        .background(mech.copy(alpha = .2f)).padding(14.dp),
                ) {
                    Text(
                        "${credits.photos} zdjęć \u00B7 ${credits.authors.size} autorów",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = lasDeep,
                    )
                    // Entries follow the iteration order of the parsed object, so
                    // {"cc0":10,"cc-by":5} is shown as "CC0: 10, CC BY: 5".
                    val licenseInfo = credits.licenses.entries.joinToString(", ") { (code, count) ->
                        "${licenseLabel(code)}: $count"
                    }
                    Text("Licencje: $licenseInfo", fontSize = 13.sp, color = kora, modifier = Modifier.padding(top = 2.dp))
                    Text(
                        "CC0 - domena publiczna (creativecommons.org/publicdomain/zero/1.0), " +
                            "CC BY - uznanie autorstwa (creativecommons.org/licenses/by/4.0).",
                        fontSize = 11.sp,
                        color = kora.copy(alpha = .7f),
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
            }
            item {
                Text(
                    "ŹRÓDŁA ZBIORÓW",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = mech,
                    modifier = Modifier.padding(top = 14.dp, bottom = 4.dp),
                )
            }
            // Each (name, count) pair becomes its own lazy item, in the same order as the JSON
            // array.
            items(credits.sources) { (source, count) ->
                Text("\u2022 $source - $count", fontSize = 13.sp, color = kora, modifier = Modifier.padding(vertical = 1.dp))
            }
            item {
                Text(
                    "PODZIĘKOWANIA AUTOROM",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = mech,
                    modifier = Modifier.padding(top = 14.dp, bottom = 4.dp),
                )
            }
            // These blocks are the chunks built in authorBlocks, so each item draws up to 60 names
            // as one wrapped paragraph.
            items(authorBlocks) { block ->
                Text(block, fontSize = 12.sp, color = kora.copy(alpha = .85f), lineHeight = 17.sp, modifier = Modifier.padding(bottom = 2.dp))
            }
        }
    }
}

/** Lista autorów nie jest dostępna (brak lub uszkodzony plik). */
@Composable
private fun AiEmptyState() {
    Text(
        "Nie udało się wczytać listy autorów zdjęć, na których uczył się model.",
        color = kora.copy(alpha = .7f), fontSize = 13.sp, modifier = Modifier.padding(vertical = 24.dp),
    )
}
