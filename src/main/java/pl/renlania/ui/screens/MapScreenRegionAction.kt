/*
 * Binds one region to a region callback, yielding a no-argument action.
 */
package pl.renlania.ui.screens

import pl.renlania.data.api.RegionDto

internal class MapScreenRegionAction(
    internal val onRegion: (RegionDto) -> Unit,
    internal val r: RegionDto,
) : () -> Unit {
    override fun invoke() {
        onRegion.invoke(r)
    }
}
