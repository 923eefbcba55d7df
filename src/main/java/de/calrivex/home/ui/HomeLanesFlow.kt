/*
 * turns the home screen's main component list into a stream of lanes view states: each list is cut
 * down to its stream lanes, each lane gets a broadcasts flow, and those flows are combined with
 * the tags map into one state per change. a new lane list cancels the previous lane collections
 * before the new ones start.
 */
package de.calrivex.home.ui

import de.calrivex.uibuilder.domain.model.ComponentGroup
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

internal suspend inline fun FlowCollector<HomeViewState>.emitHomeLanes(
    viewModel: HomeViewModel,
    callback: Boolean,
) {
    val resultFlow = StreamLaneFilterFlow(
        viewModel.queryUiComponents(
            UIComponentsInfo(
                screen = UIComponentScreen.Home,
                componentGroup = ComponentGroup.MAIN,
            ),
        ),
    ).transformLatest { streamLanes ->
        val tagsFlow = viewModel.queryTagsMap()
        val broadcastsFlows = streamLanes.map { component ->
            val tmgIds = component.tmgIds
            // a lane with tmg ids merges one broadcasts flow per id through toBroadcasts; a lane
            // without ids falls back to queryBroadcasts.
            val flow = if (tmgIds.isNotEmpty()) {
                viewModel.toBroadcasts(
                    tmgIds.map { id ->
                        viewModel.queryBroadcastsForTag(id)
                    },
                )
            } else {
                viewModel.queryBroadcasts()
            }
            LaneBroadcastsPairFlow(
                upstream = flow,
                component = component,
            )
        }.toTypedArray()

        // with no stream lanes this combined flow never emits, so no lanes state is emitted for
        // that list.
        val broadcastsFlow = LaneBroadcastsCombineFlow(broadcastsFlows)
        emitAll(
            flow = combine(
                tagsFlow,
                broadcastsFlow,
            ) { tagsMap, broadcastsPairs ->
                // builds the lanes state from the tags and each lane's broadcasts
                viewModel.toLanesViewState(tagsMap, broadcastsPairs)
            },
        )
    }
    emitAll(resultFlow)
}
