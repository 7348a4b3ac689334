/*
 * Turns a per-feature key function into one taking a list index, throwing for indexes outside the
 * list.
 */
package pl.renlania.ui.components

import pl.renlania.ui.screens.Feature

internal class FeatureKeyAt(
    private val key: Function1<Feature, Any>,
    private val items: List<Feature>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
