package pl.renlania.ui.screens

import pl.renlania.data.atlas.Species

/**
 * Holds the picker state so each species row can report a toggle with its position and new checked
 * value.
 */
internal  class TripScreenLambda143(private val haptic : androidx.compose.ui.hapticfeedback.HapticFeedback,private val selected : MutableSet<pl.renlania.data.atlas.Species>,private val query : androidx.compose.runtime.MutableState<kotlin.String>,private val showPicker : androidx.compose.runtime.MutableState<kotlin.Boolean>,private val picked : androidx.compose.runtime.MutableState<kotlin.collections.List<pl.renlania.data.atlas.Species>>) : Function3<pl.renlania.data.atlas.Species, kotlin.Int, kotlin.Boolean, Unit> {
    /**
     * All selection logic lives in toggleSpeciesSelection. This class only supplies the captured
     * state.
     */
    override fun invoke(species : Species, index : Int, checked : Boolean) : Unit =
        toggleSpeciesSelection(haptic, selected, query, showPicker, picked, species, index, checked)
}
