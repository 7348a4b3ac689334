/*
 * Animates to the page after the given page, not after currentPage.
 */
package pl.renlania.ui.screens

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(pager: PagerState, page: Int) {
    pager.animateScrollToPage(page + 1)
}
