/*
 * Shows the mushroom atlas either as a filterable grid of species or, after a tap, as the card
 * view for one species. AtlasScreen keeps the opened species id. While that id resolves to a
 * species, the card replaces the list. AtlasList combines a text query, a season toggle, a
 * found-only toggle and a safety filter into one result list, groups it by Category and reads
 * TripStore to mark species already found. The find data also drives the progress bar in the
 * header. SpeciesGridCard and FilterChip are the building blocks for the cells and chips.
 */
package pl.renlania.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import pl.renlania.data.atlas.Category
import pl.renlania.data.atlas.Species
import pl.renlania.data.trip.TripStore
import pl.renlania.ui.components.SpeciesCardStack
import pl.renlania.ui.components.SpeciesThumb
import pl.renlania.ui.components.MonthsBar
import pl.renlania.ui.components.EdibilityDot
import pl.renlania.ui.components.color
import pl.renlania.ui.components.symbol
import pl.renlania.ui.theme.Brand
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.headerBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.onHeader

@Composable
fun AtlasScreen(onIdentify: () -> Unit) {
    // Only the id is saved, not the Species, so a plain String survives configuration change and
    // process restore; the species is looked up again on every composition.
    var openId by rememberSaveable { mutableStateOf<String?>(null) }
    // If the id does not resolve, open is null and the list is shown even though openId stays set.
    val open = openId?.let { Species.find(it) }
    // The list's saved state (query, filters, scroll) is held here while a card replaces it.
    val listState = rememberSaveableStateHolder()
    if (open != null) {
        // Closing the card clears openId, which on the next composition sends control back to the
        // else branch and the restored list.
        SpeciesCardStack(open, onClose = { openId = null }, closeLabel = "Do listy")
    } else {
        // The key must stay the same between visits, otherwise the provider would hand AtlasList
        // fresh saved state and lose the query, filters and scroll marker.
        listState.SaveableStateProvider("atlas") { AtlasList(onSelect = { openId = it.id }, onIdentify = onIdentify) }
    }
}

/**
 * Builds the header with progress and search, the chip row and the grouped grid; selecting a
 * species only reports it upward through onSelect.
 */
@Composable
private fun AtlasList(onSelect: (Species) -> Unit, onIdentify: () -> Unit) {
    var query by rememberSaveable { mutableStateOf("") }
    var inSeasonOnly by rememberSaveable { mutableStateOf(false) }
    var collectedOnly by rememberSaveable { mutableStateOf(false) }
    // WSZYSTKIE is the default and has no chip; tapping the selected chip clears it back to WSZYSTKIE.
    val safetyState = rememberSaveable { mutableStateOf(SafetyFilter.WSZYSTKIE) }
    // The MutableState object itself is kept in safetyState so safetyFilterChips can write to it,
    // while this delegate gives plain reads and writes here.
    var safety by safetyState
    val active by TripStore.active.collectAsState()
    val history by TripStore.history.collectAsState()
    // collectedSpeciesIds reads TripStore directly, so it is keyed on the two collected flows to
    // be recomputed whenever the active trip or the history emits.
    val collected = remember(active, history) { TripStore.collectedSpeciesIds() }
    // Read from the device clock on each recomposition and used for both the season filter and the
    // month bars on the cards.
    val month = LocalDate.now().monthValue

    // Filters are applied in a fixed chain: text search first, then the season check, then the
    // found-only check, then the safety test. Each stage only narrows the list, so with both
    // toggles on, a species must match the query, be in season this month and appear in collected.
    val results = remember(query, inSeasonOnly, collectedOnly, safety, collected) {
        Species.search(query).toList()
            .let { if (inSeasonOnly) it.filter { s -> s.inSeason(month) } else it }
            .let { if (collectedOnly) it.filter { s -> s.id in collected } else it }
            .filter { s -> safety.test(s) }
    }
    // Remembered with no keys, so it is computed once for this composition of the list.
    val totalEdible = remember { Species.atlas.count { it.collectible } }
    // Not remembered, so it is recounted on every recomposition. Example: with 40 collectible
    // species of which 10 ids are in collected, the header reads "10 z 40" and the bar is filled
    // to 0.25.
    val collectedEdible = Species.atlas.count { it.collectible && it.id in collected }
    val grid = rememberLazyGridState()
    // Any filter or query change jumps the grid back to the first item, otherwise the viewport
    // could sit past the end of a much shorter result list. The collected set is deliberately
    // absent, so new finds do not reset the scroll; the filters last scrolled for are saved, so
    // coming back from a card keeps it too.
    var scrolledFor by rememberSaveable { mutableStateOf("") }
    // Runs on first composition and whenever any of the four filter inputs changes.
    LaunchedEffect(query, inSeasonOnly, collectedOnly, safety) {
        // Joins the filter state into one comparable string. For example, query "boro" with only
        // the season toggle on gives "boro|true|false|" followed by the safety value's string
        // form.
        val filters = "$query|$inSeasonOnly|$collectedOnly|$safety"
        // On return from a card the saved scrolledFor already equals the current string, so the
        // grid keeps its position. Only a real change stores the new string and jumps to item 0.
        if (filters != scrolledFor) { scrolledFor = filters; grid.scrollToItem(0) }
    }

    Column(Modifier.fillMaxSize().background(kremowy)) {
        Column(
            Modifier.fillMaxWidth().background(headerBg)
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 10.dp)
        ) {
            Text("Atlas grzybów", color = onHeader, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Row(Modifier.padding(top = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "${Species.atlas.size} gatunków · zebrałeś $collectedEdible z $totalEdible jadalnych",
                    modifier = Modifier.weight(1f),
                    color = onHeader.copy(alpha = 0.75f), fontSize = 13.sp,
                )
            }
            // The zero check avoids a 0/0 division when no species is collectible; the empty
            // stop-indicator lambda draws nothing at the track's end.
            LinearProgressIndicator(
                progress = { if (totalEdible == 0) 0f else collectedEdible.toFloat() / totalEdible },
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp).height(5.dp)
                    .clip(RoundedCornerShape(50)),
                color = kurka,
                trackColor = onHeader.copy(alpha = 0.15f),
                drawStopIndicator = {},
            )
            // Every keystroke updates query, which is a key of results and of the scroll-reset
            // effect, so filtering and the jump to the top follow typing directly.
            TextField(
                value = query,
                onValueChange = { query = it },
                placeholder = { Text("Szukaj nazwy, nz., regionu…") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                trailingIcon = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The clear button appears only while there is text; clearing resets query
                        // like any other edit.
                        if (query.isNotEmpty()) {
                            IconButton(onClick = { query = "" }, modifier = Modifier.size(40.dp)) {
                                Icon(Icons.Filled.Close, contentDescription = "Wyczyść")
                            }
                        }
                        // The camera button is always present and hands control to the caller
                        // through onIdentify without touching list state.
                        IconButton(
                            onClick = onIdentify,
                            modifier = Modifier.padding(end = 6.dp).size(40.dp)
                                .clip(RoundedCornerShape(12.dp)).background(kurka),
                        ) {
                            Text("📷", fontSize = 18.sp)
                        }
                    }
                },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                shape = RoundedCornerShape(16.dp),
                colors = TextFieldDefaults.colors(
                    focusedTextColor = Brand.kora, unfocusedTextColor = Brand.kora,
                    focusedContainerColor = onHeader, unfocusedContainerColor = onHeader,
                    cursorColor = Brand.lasDeep,
                    selectionColors = TextSelectionColors(
                        handleColor = Brand.lasDeep,
                        backgroundColor = Brand.mech.copy(alpha = 0.4f),
                    ),
                    focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent,
                    focusedLeadingIconColor = Brand.lasDeep, unfocusedLeadingIconColor = Brand.lasDeep,
                    focusedTrailingIconColor = Brand.kora, unfocusedTrailingIconColor = Brand.kora,
                    focusedPlaceholderColor = Brand.kora.copy(alpha = 0.55f),
                    unfocusedPlaceholderColor = Brand.kora.copy(alpha = 0.55f),
                ),
            )
        }

        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            item {
                // Each toggle flips one saved boolean; the chip's selected look follows the same
                // value.
                FilterChip(label = "🌱 Rośnie teraz", selected = inSeasonOnly) { inSeasonOnly = !inSeasonOnly }
            }
            item {
                FilterChip(label = "⭐ Moje znaleziska", selected = collectedOnly) { collectedOnly = !collectedOnly }
            }
            // the first entry (WSZYSTKIE) gets no chip of its own
            safetyFilterChips(SafetyFilter.entries.drop(1), safetyState)
        }

        // Adaptive columns fit as many 158 dp cells as the width allows, and the headers below
        // span the full row.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(158.dp),
            modifier = Modifier.fillMaxSize(),
            state = grid,
            contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // With no matches the loop below emits no headers or cards, so this single full-width
            // empty cell is all the grid contains before the trailing one.
            if (results.isEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }) { }
            }
            // Groups follow the declaration order of Category.entries, not the order of results.
            // Filtering results once per category keeps each group in search order.
            Category.entries.forEach { cat ->
                val items = results.filter { it.category == cat }
                // Categories with no matching species get no header, so a "· 0" heading never
                // appears.
                if (items.isEmpty()) return@forEach
                // The "h_" prefix plus the category name gives each header a stable key that stays
                // the same when the filters change.
                item(key = "h_${cat.name}", span = { GridItemSpan(maxLineSpan) }) {
                    Text(
                        "${cat.label} · ${items.size}",
                        color = lasDeep,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(start = 4.dp, top = 8.dp),
                    )
                }
                // Passes only this category's species, together with the found set and current
                // month, so the cells can show counts and season state.
                speciesGrid(items, collected, month, onSelect)
            }
            // Full-width empty cell that always ends the grid, after the bottom content padding is
            // applied to the last row.
            item(span = { GridItemSpan(maxLineSpan) }) { }
        }
    }
}

/**
 * Pill-shaped toggle. When selected it is filled with lasDeep, has light text and no border;
 * otherwise it shows the card background, a faint lasDeep outline and kora text.
 */
@Composable
internal fun FilterChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(50),
        color = if (selected) lasDeep else cardBg,
        border = if (selected) null else BorderStroke(1.dp, lasDeep.copy(alpha = 0.15f)),
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            color = if (selected) kremowy else kora,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Grid cell for one species. The thumbnail box carries overlay badges in three corners, and the
 * text column below gives the names, the edibility dot and the season bar. count is shown as a
 * "×N" badge only when above zero, and month decides the season highlighting.
 */
@Composable
internal fun SpeciesGridCard(species: Species, count: Int, month: Int, onClick: () -> Unit) {
    // Read once and used for the border, while the bottom warning badge reads the same flag again.
    val dangerous = species.edibility.dangerous
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(18.dp),
        color = cardBg,
        border = BorderStroke(
            if (dangerous) 1.5.dp else 1.dp,
            if (dangerous) species.edibility.color.copy(alpha = 0.5f)
            else lasDeep.copy(alpha = 0.07f),
        ),
    ) {
        Column {
            // Fixed 124 dp height so every card's image area lines up across a row regardless of
            // the thumbnail.
            Box(Modifier.fillMaxWidth().height(124.dp), contentAlignment = Alignment.Center) {
                SpeciesThumb(species, modifier = Modifier.fillMaxSize(), sigilSize = 32.dp, photoAlpha = 0.6f)

                // ×N na zdobytych
                if (count > 0) {
                    // Top-end badge; its pill look comes from padding, clip and background in that
                    // order, with inner padding applied last so the text sits inside the colour.
                    Text(
                        "×$count",
                        modifier = Modifier.align(Alignment.TopEnd).padding(6.dp)
                            .clip(RoundedCornerShape(50)).background(lasDeep)
                            .padding(horizontal = 7.dp, vertical = 2.dp),
                        color = kremowy, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                    )
                }
                // Protected species get a shield in the top-start corner, so it never overlaps the
                // count badge.
                if (species.protected) {
                    Text("🛡", modifier = Modifier.align(Alignment.TopStart).padding(6.dp)
                        .clip(RoundedCornerShape(50)).background(kremowy.copy(alpha = 0.9f))
                        .padding(horizontal = 6.dp, vertical = 2.dp), fontSize = 13.sp)
                }
                // pasek ostrzegawczy dla gatunków niebezpiecznych
                if (species.edibility.dangerous) {
                    // Bottom-start badge filled with the edibility colour, the same colour that
                    // tints the card border of dangerous species.
                    Text(
                        "${species.edibility.symbol} ${species.edibility.label}",
                        modifier = Modifier.align(Alignment.BottomStart).padding(6.dp)
                            .clip(RoundedCornerShape(50)).background(species.edibility.color)
                            .padding(horizontal = 7.dp, vertical = 2.dp),
                        color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                    )
                }
            }
            Column(Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
                // Two lines at most with an ellipsis, so long names do not push the Latin name and
                // the season bar out of line with neighbouring cards.
                Text(
                    species.full,
                    color = kora,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 17.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    species.latin,
                    color = kora.copy(alpha = 0.55f),
                    fontSize = 11.sp,
                    fontStyle = FontStyle.Italic,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                EdibilityDot(species.edibility, modifier = Modifier.padding(top = 4.dp))
                // MonthsBar takes all the width the in-season dot leaves, so the bar shrinks
                // slightly only for species growing this month.
                Row(Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    MonthsBar(species.months, month, Modifier.weight(1f), compact = true)
                    // The green dot repeats the in-season check used by the "Rośnie teraz" filter,
                    // with the same month value.
                    if (species.inSeason(month)) {
                        Spacer(Modifier.width(6.dp))
                        Box(Modifier.size(8.dp).clip(RoundedCornerShape(50)).background(las))
                    }
                }
            }
        }
    }
}
