package pl.renlania.ui.nav

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import pl.renlania.ui.theme.rdza

/** Badge content for a bottom-bar item wrapped in a BadgedBox: an empty badge in the accent colour. */
internal val navBadge: @Composable BoxScope.() -> Unit = {
    Badge(containerColor = rdza)
}
