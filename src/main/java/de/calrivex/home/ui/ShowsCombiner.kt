/*
 * Builds a successful Shows view state from pairs of show data and UI components, mapping each
 * pair through the view model's homeViewStateMapper.
 */
package de.calrivex.home.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.home.ui.mapper.ShowData
import de.calrivex.uibuilder.domain.model.LiveUIComponent

internal class ShowsCombiner(private val viewModel: HomeViewModel) {
    suspend operator fun invoke(
        array: Array<Pair<ShowData, LiveUIComponent.ShowUIComponent>>,
        index: Int,
        userVoteHashMap: Map<String, String>
    ): HomeViewState.Shows {
        // 1-based position of each show within the list
        val showsList = array.map { it.first }
        val showViewStates = array.map { pair ->
            val reelFId = pair.second.tmgId
            // This is null when the map has no recorded vote for this component's tmgId, and the
            // mapper receives that null unchanged.
            val userVoteReelOId = userVoteHashMap[reelFId]
            viewModel.homeViewStateMapper.mapShowViewState(
                pair.first,
                pair.second,
                showsList.indexOf(pair.first) + 1,
                userVoteReelOId
            )
        }

        // The index argument passes through unchanged as numberOfLoadedShows and is not recomputed
        // from the array size.
        val mappedShowViewState = Async.Success(
            value = ShowsViewState(
                shows = showViewStates,
                numberOfLoadedShows = index
            )
        )

        return HomeViewState.Shows(
            value = mappedShowViewState
        )
    }
}
