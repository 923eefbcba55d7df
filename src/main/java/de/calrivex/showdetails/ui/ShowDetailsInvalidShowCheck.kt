package de.calrivex.showdetails.ui

import de.calrivex.shows.domain.model.Show

/**
 * Emits an InvalidShowId event when the show has no meaningful data fields.
 */
internal suspend fun ShowDetailsViewModel.reportInvalidShow(show: Show) {
    // Whitespace-only text counts as empty, and a single non-null image URL or broadcasting list
    // keeps the show valid.
    val allFieldsEmpty = show.title.isBlank() &&
        show.description.isBlank() &&
        show.homeImageUrl == null &&
        show.channelImageUrl == null &&
        show.detailImageUrl == null &&
        show.logoImageUrl == null &&
        show.broadcastingTimes == null

    if (allFieldsEmpty) {
        publishEvent(ShowDetailsViewEvent.InvalidShowId)
    }
}
