/*
 * Lays out the top of a show-details screen. It shows a cover image with an optional draft marker,
 * then a row with a circular logo and, once interactions have loaded, bubbles of streamer images.
 * Below these come the description and an optional FAQ link. The FAQ link opens the bottom sheet
 * passed in. Only the presence of the FAQ content is checked here.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import coil.compose.AsyncImage
import de.calrivex.configuration.ui.DraftShowIndicator
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.showdetails.ui.ShowData
import de.calrivex.showdetails.ui.ShowDetailsViewState
import de.calrivex.showdetails.ui.StreamerSection
import de.calrivex.ui.theme.colorWhite
import de.calrivex.ui.theme.description
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch

@Composable
fun ShowDataInfo(
    showData: ShowData,
    interactions: ShowDetailsViewState.Interactions,
    faqContentState: ShowDetailsViewState.FaqContent,
    bottomSheetState: ModalBottomSheetState,
    modifier: Modifier = Modifier
) {
    val spacing = MaterialTheme.spacing
    Column(modifier = modifier.fillMaxSize()) {
        Box {
            CoverImage(
                url = showData.coverImageUrl.buildUrl()
            )
            if (showData.isDraft) {
                DraftShowIndicator(modifier = Modifier.align(Alignment.TopEnd))
            }
        }
        // offset moves the row without changing the space it takes in the Column, so the
        // description below is placed as if the row were not shifted.
        Row(
            modifier = Modifier
                .offset(y = dimensionResource(id = R.dimen.show_details_logo_image_offset))
                .padding(
                    start = spacing.medium,
                    end = dimensionResource(id = R.dimen.show_details_show_info_logo_padding_end)
                )
        ) {
            // Modifier order matters here. The white circle is drawn at full size, padding then
            // insets the content, and clip crops the logo to the smaller circle, leaving a white
            // ring spacing.extraSmall wide.
            Box(
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.show_details_logo_image_size))
                    .background(colorWhite, CircleShape)
                    .padding(spacing.extraSmall)
                    .clip(CircleShape)
            ) {
                AsyncImage(
                    model = showData.logoImageUrl.buildUrl(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
            }
            // With fill set to true the spacer takes all leftover width, pushing the streamer
            // bubbles to the row's end.
            Spacer(Modifier.weight(1f, true))
            val data = interactions.data
            // While interactions are loading or have failed, no bubbles are drawn and the row
            // holds only the logo.
            if (data is Async.Success) {
                val interactionsData = data.value
                // Only the first StreamerSection is used; any further ones are ignored.
                val streamerSection =
                    interactionsData.sections.filterIsInstance<StreamerSection>().firstOrNull()
                // Streamers whose image URL is null or blank are dropped, so the !! below cannot
                // throw. If none remain, nothing is drawn. For example, three streamers with one
                // blank URL give two bubbles.
                streamerSection?.streamers
                    ?.filter { !it.imageUrl.isNullOrBlank() }
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { streamers ->
                        StreamerBubbles(
                            streamerImageUrls = streamers.map { it.imageUrl!! },
                            channelName = showData.tmgTagTitle,
                            modifier = Modifier.offset(y = spacing.small)
                        )
                    }
            }
        }

        // The description and the FAQ link share the same vertical offset, so they stay aligned
        // with each other.
        ThemeText(
            modifier = Modifier
                .padding(horizontal = spacing.medium)
                .offset(y = dimensionResource(id = R.dimen.show_details_description_offset)),
            text = showData.description,
            style = MaterialTheme.typography.description
        )
        when {
            // The link appears only when the show allows FAQ content and that content is non-null;
            // otherwise this when draws nothing.
            showData.showFaqContent && faqContentState.content != null -> {
                // show() is a suspending call, so the click launches it in a scope remembered by
                // this composition.
                val coroutineScope = rememberCoroutineScope()
                FaqTextLink(onClick = {
                    coroutineScope.launch {
                        bottomSheetState.show()
                    }
                }, modifier = Modifier
                    .padding(spacing.medium)
                    .offset(y = dimensionResource(id = R.dimen.show_details_description_offset)))
            }
        }
    }
}
