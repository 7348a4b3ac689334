/*
 * Content-type function that gives every feature the same null type.
 */
package pl.renlania.ui.components

import pl.renlania.ui.screens.Feature

internal class FeatureNullContentType : Function1<Feature, Nothing?> {
    override fun invoke(item: Feature): Nothing? {
        return null
    }
}
