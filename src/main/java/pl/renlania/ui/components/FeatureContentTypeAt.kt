/*
 * Adapts a per-feature content-type function to index form by looking up the feature at that list
 * index.
 */
package pl.renlania.ui.components

import pl.renlania.ui.screens.Feature

internal class FeatureContentTypeAt(
    private val contentType: Function1<Feature, Any?>,
    private val items: List<Feature>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
