/*
 * Content-type function that gives every place the same null type.
 */
package pl.renlania.ui.components

import pl.renlania.data.places.Places

internal class PlaceNullContentType : Function1<Places.Place, Nothing?> {
    override fun invoke(item: Places.Place): Nothing? {
        return null
    }
}
