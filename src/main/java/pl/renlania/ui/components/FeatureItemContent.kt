/*
 * Renders the feature at a list index as a lazy-list item; its click first runs close, then passes
 * that feature's target to AppNav.go.
 */
package pl.renlania.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import pl.renlania.ui.nav.AppNav
import pl.renlania.ui.screens.Feature

internal class FeatureItemContent(
    private val items: List<Feature>,
    private val close: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val f = items[index]
        FeatureHit(f, { close()
            AppNav.go(f.target) })
    }
}
