package pl.renlania.ui.screens

import androidx.compose.runtime.Composer

/**
 * Pairs a lookalike with the species it is compared against and a reference species, along with
 * open and close callbacks.
 */
internal  class TripScreenLambda39(private val lookalike : pl.renlania.data.atlas.Lookalike,private val species : pl.renlania.data.atlas.Species,private val reference : pl.renlania.data.atlas.Species,private val onOpen : kotlin.Function0<kotlin.Unit>,private val onClose : kotlin.Function0<kotlin.Unit>) : Function2<androidx.compose.runtime.Composer, kotlin.Int, Unit> {
    override fun invoke(composer : Composer, changed : Int) : Unit =
        lookalikeComparison(lookalike, species, reference, onOpen, onClose, composer, changed)
}
