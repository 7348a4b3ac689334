package pl.renlania.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

/** One chip per safety filter; tapping the selected chip resets the filter to [SafetyFilter.WSZYSTKIE]. */
internal fun LazyListScope.safetyFilterChips(
    filters: List<SafetyFilter>,
    safetyState: MutableState<SafetyFilter>,
) {
    items(filters) { f ->
        FilterChip(f.label, safetyState.value == f) {
            // Tapping the active chip toggles it off to WSZYSTKIE, so a filter can be cleared
            // without a separate reset chip; the WSZYSTKIE chip itself stays selected when tapped.
            safetyState.value = if (safetyState.value == f) SafetyFilter.WSZYSTKIE else f
        }
    }
}
