/*
 * Animates the pager directly to page index 6 from any current page.
 */
package pl.renlania.ui.screens

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPermissionPage(pager: PagerState) {
    pager.animateScrollToPage(6)
}
