/*
 * Bundles the trip screen's haptic handle and state holders into one callable, so each species
 * toggle passes them to toggleSpeciesSelection along with the species, its index and its checked
 * flag.
 */
package pl.renlania.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import pl.renlania.data.atlas.Species

internal class TripScreenSpeciesToggle(
    private val haptic: HapticFeedback,
    private val selected: MutableSet<Species>,
    private val query: MutableState<String>,
    private val showPicker: MutableState<Boolean>,
    private val picked: MutableState<List<Species>>,
) : (Species, Int, Boolean) -> Unit {
    override fun invoke(species: Species, index: Int, checked: Boolean) =
        toggleSpeciesSelection(haptic, selected, query, showPicker, picked, species, index, checked)
}
