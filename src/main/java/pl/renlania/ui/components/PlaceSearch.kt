/*
 * Shows a place search over the map. It starts as a round magnifier button. Opening it loads the
 * place list once and focuses the text field. Each keystroke recomputes four groups of hits from
 * the query: features, saved spots, species and places. The groups are shown in one scrolling
 * list. Picking any row first collapses the search, then hands the item to a caller callback or to
 * AppNav. PlaceRow, SimpleHit and FeatureHit draw the rows, and distanceKm supplies the kilometres
 * shown next to each place.
 */
package pl.renlania.ui.components

import android.location.Location
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.data.atlas.Species
import pl.renlania.data.places.Places
import pl.renlania.data.spots.MySpot
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.ui.nav.AppNav
import pl.renlania.ui.screens.Feature
import pl.renlania.ui.screens.FEATURE_INDEX
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech
import kotlin.math.roundToInt

/**
 * Mała lupa nad mapą → rozwijane pole z grupami wyników liczonymi w locie:
 *  • FUNKCJE — nazwy przycisków i zakładek ("kopia"),
 *  • MOJE SPOTY — zapisane spoty pasujące nazwą,
 *  • GATUNKI — wyniki Species.search,
 *  • MIEJSCA — lista z Places (wybór → onPick).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlaceSearch(
    center: () -> Pair<Double, Double>,
    onPick: (Places.Place) -> Unit,
    onSpeciesPick: (Species) -> Unit = {},
    onSpotPick: (MySpot) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focus = remember { FocusRequester() }
    var open by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    // Starts from Places.loaded, so if the list was already loaded elsewhere, opening the search
    // skips the load step.
    var ready by remember { mutableStateOf(Places.loaded) }

    // Runs again each time open changes. It only does work on the transition to true. The load
    // step runs at most once per composition, because ready stays true afterwards. Focus is
    // requested only after that step, while the focus-requested TextField is composed.
    LaunchedEffect(open) {
        if (open) {
            if (!ready) { Places.load(context); ready = true }
            focus.requestFocus()
        }
    }

    // Recomputed only when query or ready changes. center() is read at that moment, so panning the
    // map without typing keeps the old ranking. A blank query, or a list that is not loaded yet,
    // gives an empty list.
    val places = remember(query, ready) {
        if (ready && query.isNotBlank()) {
            val c = center()
            Places.search(query, c.first, c.second)
        } else emptyList()
    }

    // Wyniki 3 grup liczone w locie (to lekkie filtry po wpisanym tekście).
    val spots by MySpotsStore.spots.collectAsState()
    // Normalised form used by the three local groups. For example, "  Kopia " becomes "kopia",
    // which is 5 characters and passes the 2-character minimum. A single letter such as "k" yields
    // no feature, species or spot hits; only places can still match.
    val q = query.trim().lowercase()
    // Keeps at most the first 3 features whose title contains q case-insensitively or whose hint
    // contains q.
    val featureHits = remember(q) {
        if (q.length < 2) emptyList()
        else FEATURE_INDEX.filter { f ->
            f.title.lowercase().contains(q) || f.hint.contains(q)
        }.take(3)
    }
    // Caps species hits at 4 and passes the untrimmed query to Species.search.
    val speciesHits = remember(q) {
        if (q.length < 2) emptyList() else Species.search(query).take(4)
    }
    // Also keyed on spots, so a spot saved while the search is open appears without retyping.
    val spotHits = remember(q, spots) {
        if (q.length < 2) emptyList()
        else spots.filter { it.name.lowercase().contains(q) }.take(3)
    }
    // Drives both the result list's visibility and the "nothing found" message below it.
    val hasAny = featureHits.isNotEmpty() || speciesHits.isNotEmpty() ||
        spotHits.isNotEmpty() || places.isNotEmpty()

    // Caps the panel at 340 dp. End alignment keeps the collapsed button at the right edge of the
    // available space.
    Column(
        modifier = modifier.widthIn(max = 340.dp),
        horizontalAlignment = Alignment.End,
    ) {
        // Collapsed state: only the round button. Tapping it sets open, which triggers the effect
        // above.
        if (!open) {
            // Sama lupa — okrągły przycisk otwierający wyszukiwanie.
            Surface(
                onClick = { open = true },
                modifier = Modifier.size(44.dp),
                shape = CircleShape,
                color = kurka,
                shadowElevation = 6.dp,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(Icons.Rounded.Search, contentDescription = "Szukaj", tint = lasDeep)
                }
            }
        } else {
            // Expanded state: the text field with the results under it, on one rounded card.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                color = kremowy,
                shadowElevation = 8.dp,
            ) {
                Column {
                    // The close icon works in two steps. With text present, a tap only clears the
                    // query. With an empty query, a tap hides the keyboard and collapses the
                    // panel.
                    TextField(
                        value = query,
                        onValueChange = { query = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focus),
                        placeholder = {
                            Text(
                                if (ready) "Szukaj: miejsce, gatunek, funkcja…"
                                else "Wczytuję listę…",
                                color = kora.copy(alpha = 0.55f),
                            )
                        },
                        leadingIcon = {
                            Icon(Icons.Rounded.Search, contentDescription = null, tint = kora)
                        },
                        trailingIcon = {
                            IconButton(onClick = {
                                if (query.isEmpty()) { open = false; keyboard?.hide() }
                                else query = ""
                            }) {
                                // The accessibility label follows the same two-step rule as the
                                // click handler, "Zamknij" or "Wyczyść".
                                Icon(
                                    Icons.Rounded.Close,
                                    contentDescription = if (query.isEmpty()) "Zamknij" else "Wyczyść",
                                    tint = kora,
                                )
                            }
                        },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { keyboard?.hide() }),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = kora,
                            unfocusedTextColor = kora,
                            focusedContainerColor = kremowy,
                            unfocusedContainerColor = kremowy,
                            cursorColor = lasDeep,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                        ),
                    )
                    // Shared by every result row and run before the pick callback. It hides the
                    // keyboard, closes the panel, and empties the query so the next opening starts
                    // blank.
                    val collapse = { keyboard?.hide(); open = false; query = "" }
                    // Animates the list in and out as hits appear or disappear while typing.
                    AnimatedVisibility(visible = hasAny) {
                        // Past 340 dp the list scrolls inside the card instead of growing. Groups
                        // always appear in this order: features, spots, species, places.
                        LazyColumn(modifier = Modifier.heightIn(max = 340.dp)) {
                            if (featureHits.isNotEmpty()) {
                                item("h_fun") { SearchHeader("Funkcje") }
                                // Row keys carry a per-group prefix ("f_", "s_", "g_"), so an id
                                // or title shared across groups cannot clash in the LazyColumn.
                                items(featureHits.size, key = { "f_" + featureHits[it].title }) { i ->
                                    FeatureHit(featureHits[i]) { collapse(); AppNav.go(featureHits[i].target) }
                                }
                            }
                            if (spotHits.isNotEmpty()) {
                                item("h_spots") { SearchHeader("Moje lokalne spoty") }
                                items(spotHits.size, key = { "s_" + spotHits[it].id }) { i ->
                                    val spot = spotHits[i]
                                    SimpleHit("📍", spot.name, "Mój spot") { collapse(); onSpotPick(spot) }
                                }
                            }
                            if (speciesHits.isNotEmpty()) {
                                item("h_species") { SearchHeader("Gatunki") }
                                items(speciesHits.size, key = { "g_" + speciesHits[it].id }) { i ->
                                    val species = speciesHits[i]
                                    SimpleHit("🍄", species.full, species.latin) { collapse(); onSpeciesPick(species) }
                                }
                            }
                            if (places.isNotEmpty()) {
                                // Headers have fixed keys, so a group header keeps its identity
                                // while its rows change.
                                item("h_places") { SearchHeader("Miejsca (mapa i las, offline)") }
                                // The place key concatenates name and coordinates. For example,
                                // "Lipa" at 50.1, 19.9 gives "Lipa50.119.9", which separates
                                // places with the same name.
                                items(
                                    places.size,
                                    key = { places[it].name + places[it].lat + places[it].lon },
                                ) { i ->
                                    PlaceRow(places[i], center()) { collapse(); onPick(places[i]) }
                                }
                            }
                        }
                    }
                    // Shown only once places are loaded and the user has typed something that
                    // matched nothing. While loading, the placeholder says the list is being read
                    // instead.
                    if (ready && query.isNotBlank() && !hasAny) {
                        Text(
                            "Nic takiego nie znam. Szukaj nazwy miejscowości, " +
                                "gatunku albo funkcji (np. „kopia”).",
                            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 14.dp),
                            color = kora.copy(alpha = 0.7f),
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                        )
                    }
                }
            }
        }
    }
}

@Composable
internal fun PlaceRow(p: Places.Place, c: Pair<Double, Double>, onClick: () -> Unit) {
    // The whole row is one click target with a spoken label naming the place. Long names and
    // labels are cut to one line with an ellipsis.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClickLabel = "Pokaż ${p.name} na mapie",
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // An 8 dp round dot marks the row as a place, in place of the emoji used by SimpleHit.
        Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(mech))
        // Weight 1 lets the text column take the spare width, pushing the distance to the right
        // edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                p.name,
                color = lasDeep,
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                p.label,
                color = kora.copy(alpha = 0.7f),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Whole kilometres, from distanceKm.
        Text(
            "${distanceKm(c, p)} km",
            color = kora.copy(alpha = 0.7f),
            fontSize = 12.sp,
        )
    }
}

/** Odległość od punktu do miejsca w pełnych kilometrach. */
private fun distanceKm(from: Pair<Double, Double>, p: Places.Place): Int {
    // Location.distanceBetween writes the distance in metres into out[0]. roundToInt then rounds
    // to the nearest kilometre: 12 499 m gives 12.499, which becomes 12, and 12 500 m gives 12.5,
    // which becomes 13. Anything under 500 m shows as 0 km.
    val out = FloatArray(1)
    Location.distanceBetween(from.first, from.second, p.lat, p.lon, out)
    return (out[0] / 1000f).roundToInt()
}

/** Nagłówek grupy wyników. */
@Composable
private fun SearchHeader(text: String) {
    // Uppercased with wide letter spacing and faded colour, so it reads as a label rather than a
    // result.
    Text(
        text.uppercase(),
        modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 2.dp),
        color = kora.copy(alpha = 0.55f),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.5.sp,
    )
}

/** Wspólny wiersz wyniku: emoji · tytuł · opis. */
@Composable
internal fun SimpleHit(emoji: String, title: String, sub: String, onClick: () -> Unit) {
    // Used for spots, species and features. The title doubles as the click label, and both lines
    // are cut to one line with an ellipsis.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClickLabel = title,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(emoji, fontSize = 16.sp)
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                color = lasDeep,
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                sub,
                color = kora.copy(alpha = 0.7f),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
internal fun FeatureHit(f: Feature, onClick: () -> Unit) {
    // Maps a Feature onto the shared row, with its text as the grey second line.
    SimpleHit(f.emoji, f.title, f.text, onClick)
}
