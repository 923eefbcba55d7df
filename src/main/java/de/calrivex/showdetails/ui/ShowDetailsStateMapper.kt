/*
 * Assembles a successful show details state from a show, its location, show time, a label map and
 * a UI component paired with its show type. Title, streamability, interaction flag, draft flag and
 * tracking come from the component; description, images and app links come from the show, with
 * deep-link info built by the view model's videoAppsMapper.
 */
package de.calrivex.showdetails.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.home.ui.BroadcastingData
import de.calrivex.shows.domain.model.Show
import de.calrivex.shows.domain.model.ShowTime
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.PublishType
import de.calrivex.videoapps.domain.model.ShowInfo

/**
 * Builds the success [ShowDetailsViewState.ShowDetailsState] from resolved dependencies.
 */
internal fun ShowDetailsViewModel.mapShowDetails(
    show: Show,
    location: CountryLocation,
    time: ShowTime,
    labels: Map<String, String?>,
    pair: Pair<LiveUIComponent.ShowUIComponent, ShowType>,
): ShowDetailsViewState.ShowDetailsState {
    // The type is passed through unchanged.
    val (showUiComponent, type) = pair
    // Broadcasting times stay null when the show has none; the label is looked up by tmgId, so a
    // missing key yields null; both images use the original profile.
    val data =
        ShowData(
            show.id,
            showUiComponent.displayName,
            show.description,
            Image(show.detailImageUrl, ImageProfile.ORIGINAL),
            Image(show.logoImageUrl, ImageProfile.ORIGINAL),
            location,
            time,
            show.videoAppLinks,
            videoAppsMapper.createDeepLinkInfo(
                ShowInfo(
                    showUiComponent.displayName,
                    show.videoAppLinks,
                    show.broadcastingTimes?.let { times ->
                        times.map { BroadcastingData(it.startTime, it.channelLogoUrl) }
                    },
                    showUiComponent.isStreamable,
                ),
                location,
            ),
            type,
            showUiComponent.interactionContext == "tvog-2022",
            showUiComponent.tmgId,
            labels[showUiComponent.tmgId],
            showUiComponent.publishType == PublishType.DRAFT,
            showUiComponent.trackingId,
        )
    // Only a success state is produced here.
    return ShowDetailsViewState.ShowDetailsState(Async.Success(data))
}
