/*
 * Shows a preview that stacks three ShadowLinePageIndicators and a HorizontalPagerIndicator, all
 * driven by one shared currentPage. The three indicators use no offset, -0.3 and 0.3, so the still
 * fill and both spill directions appear side by side. The pager indicator's callbacks step the
 * page and redraw all of them.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val shadowLinePageIndicatorPreviewContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // rememberSaveable keeps the selected page across configuration changes, and each read
        // below recomposes when it changes.
        var currentPage by rememberSaveable { mutableIntStateOf(0) }
        ShadowLinePageIndicator(
            modifier = Modifier.padding(horizontal = 8.dp),
            pageCount = 4,
            currentPage = currentPage,
        )
        // A fixed negative offset shows the fill spilling into the previous page. It shows nothing
        // extra while currentPage is 0.
        ShadowLinePageIndicator(
            modifier = Modifier.padding(horizontal = 8.dp),
            pageCount = 4,
            currentPage = currentPage,
            offset = -0.3f
        )
        ShadowLinePageIndicator(
            modifier = Modifier.padding(horizontal = 8.dp),
            pageCount = 4,
            currentPage = currentPage,
            offset = 0.3f
        )
        // The callbacks clamp currentPage to 0..3, the valid indices for pageCount 4.
        HorizontalPagerIndicator(
            modifier = Modifier.padding(top = 12.dp),
            pageCount = 4,
            currentPage = currentPage,
            onNextPage = {
                if (currentPage < 3)
                    currentPage += 1
            },
            onPrevPage = {
                if (currentPage > 0)
                    currentPage -= 1
            },
        )
    }
}
