/*
 * Binds one spot to a spot callback, yielding a no-argument action.
 */
package pl.renlania.ui.screens

import pl.renlania.data.api.SpotDto

internal class MapScreenSpotAction(
    internal val onSpot: (SpotDto) -> Unit,
    internal val spot: SpotDto,
) : () -> Unit {
    override fun invoke() {
        onSpot.invoke(spot)
    }
}
