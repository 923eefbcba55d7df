/*
 * Holds one preview snapshot: the show's id, title and live timing, its active votings, and
 * whether the device is online.
 */
package de.calrivex.interactions.usecase

import de.calrivex.shows.domain.model.ShowTime
import de.calrivex.votings.domain.model.Voting

data class InteractionPreviewData(
    val showId: String,
    val showTitle: String,
    val showTime: ShowTime,
    val votings: List<Voting>,
    val hasInternet: Boolean,
) {
    companion object {
        /**
         * Placeholder value with empty id and title, ShowTime.EMPTY, no votings and no
         * connectivity.
         */
        val EMPTY = InteractionPreviewData(
            showId = "",
            showTitle = "",
            showTime = ShowTime.EMPTY,
            votings = emptyList(),
            hasInternet = false,
        )
    }
}
