/*
 * Renders a details page for an AdditionalContentPage, with a fixed header holding a centered
 * heading string and a close button above a scrolling list. The list shows the video thumbnail,
 * the page title, then one ShowContentSection per section. Clicks go out through onCloseClick and
 * onVideoClick, and the only state kept here is the list's scroll position.
 */
package de.calrivex.showdetails.ui.contentpage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.calrivex.coreUi.components.CloseButton
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.showdetails.ui.AdditionalContentPage
import de.calrivex.ui.theme.spacing
import de.calrivex.ui.theme.typography
import de.renmezo.calrivex.R

@Composable
fun ShowContentPage(
    additionalContentPage: AdditionalContentPage,
    onCloseClick: () -> Unit,
    onVideoClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .fillMaxSize(0.93f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header sits outside the LazyColumn, so it stays put while the content below scrolls.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 0.dp,
                    vertical = MaterialTheme.spacing.small
                ),
            contentAlignment = Alignment.TopStart
        ) {

            ThemeText(
                stringResource(R.string.how_its_done),
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.h6
            )

            // The button aligns to CenterEnd, while the heading is centered across the full width
            // in the same Box.
            CloseButton(
                onClick = onCloseClick,
                Modifier
                    .align(Alignment.CenterEnd)
                    .padding(MaterialTheme.spacing.large)
            )
        }
        // Remembering the state keeps the scroll position across recompositions.
        val state = rememberLazyListState()
        // A Column measures children in order, so this list fills only the height left below the
        // header.
        LazyColumn(modifier = Modifier.fillMaxSize(), state = state) {
            item() {
                VideoThumbnail(
                    additionalContentPage.video.thumbnailUrl,
                    onVideoClick
                )
            }
            item {
                ThemeText(
                    text = additionalContentPage.title,
                    modifier = Modifier
                        .padding(horizontal = MaterialTheme.spacing.large)
                        .padding(top = MaterialTheme.spacing.large),
                    style = typography.button
                )
                // A zero-size Spacer with padding on all sides ends up twice the medium spacing
                // tall.
                Spacer(modifier = Modifier.padding(MaterialTheme.spacing.medium))
            }

            // Each section gets its own item, and every section except the last gets a divider:
            // with three sections, indices 0 and 1 show one. An empty list adds no items.
            additionalContentPage.sections.forEachIndexed { idx, section ->
                item {
                    ShowContentSection(
                        section,
                        showDivider = idx != additionalContentPage.sections.lastIndex
                    )
                }
            }

        }

    }
}
