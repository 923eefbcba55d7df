/*
 * Turns shows into channel rows. Shows are sorted by their first broadcast start time, with shows
 * that have no times placed last and ties broken by title. Each show is then joined with its UI
 * component by id. A final stable sort moves active channels ahead and keeps the time order within
 * each group.
 */
package de.calrivex.channels.mapper

import de.calrivex.channels.ui.ChannelData
import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.calrivex.shows.domain.model.Show
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.PublishType
import kotlinx.datetime.LocalDateTime

fun List<Show>.buildChannelDataList(
    showUiComponents: List<LiveUIComponent.ShowUIComponent>
) = sortedWith(
    compareBy<Show, LocalDateTime?>(nullsLast()) { showData ->
        showData.broadcastingTimes?.map { it.startTime }?.firstOrNull()
    }.thenBy { showData -> showData.title }
).map { showData ->
    val showUiComponent = showUiComponents.first { it.showId == showData.id }
    ChannelData(
        showId = showData.id,
        votingContext = showUiComponent.interactionContext,
        interactionBackgroundColors = showUiComponent.interactionBackgroundColors,
        image = Image(url = showData.channelImageUrl, profile = ImageProfile.ORIGINAL),
        isActive = showUiComponent.isShowActive,
        isDraft = showUiComponent.publishType == PublishType.DRAFT,
        themeId = showUiComponent.themeId,
        showTitle = showUiComponent.displayName,
        showPosition = showUiComponents.indexOfFirst { it.showId == showData.id }.inc()
    )
}.sortedByDescending { it.isActive } // active channels first
