/*
 * Animates back one page from the pager's current page.
 */
package pl.renlania.ui.screens

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPreviousPage(pager: PagerState) {
    pager.animateScrollToPage(pager.currentPage - 1)
}
