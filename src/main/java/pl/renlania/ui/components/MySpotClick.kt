/*
 * Click callback bound to one spot: it runs close before handing that spot to onMySpot.
 */
package pl.renlania.ui.components

import pl.renlania.data.spots.MySpot

internal class MySpotClick(
    private val close: () -> Unit,
    private val onMySpot: (MySpot) -> Unit,
    private val spot: MySpot
) : () -> Unit {
    override fun invoke() {
        close()
        onMySpot(spot)
    }
}
