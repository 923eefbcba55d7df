/*
 * Bundles everything fetched for one show that mapShowViewState consumes: the show itself,
 * interaction previews, broadcasts, voting metadata and the country location.
 */
package de.calrivex.home.ui.mapper

import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.interactions.usecase.InteractionPreviewData
import de.calrivex.shows.domain.model.Show
import de.calrivex.votings.domain.model.VotingMetadata

data class ShowData(
    val show: Show,
    val interactionPreviewData: InteractionPreviewData,
    val broadcasts: List<Broadcast>,
    val metadata: List<VotingMetadata>,
    val countryLocation: CountryLocation,
) {
    companion object {
        /**
         * Placeholder whose interactionPreviewData is InteractionPreviewData.EMPTY, so mapping it
         * shows interaction previews as Loading.
         */
        val EMPTY = ShowData(
            show = Show.EMPTY,
            interactionPreviewData = InteractionPreviewData.EMPTY,
            broadcasts = emptyList(),
            metadata = emptyList(),
            countryLocation = CountryLocation.UNSUPPORTED
        )
    }
}
