/*
 * Declares two mappings for the home screen: a show's data with its layout component and list
 * position into a ShowViewState, and broadcasts with a tag-text lookup into a streamer lane.
 */
package de.calrivex.home.ui.mapper

import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.home.ui.ShowViewState
import de.calrivex.home.ui.StreamerLane
import de.calrivex.uibuilder.domain.model.LiveUIComponent

interface HomeViewStateMapper {
    fun mapShowViewState(
        showData: ShowData,
        showUiComponent: LiveUIComponent.ShowUIComponent,
        position: Int,
        tmgTagTitle: String?
    ): ShowViewState

    fun mapStreamerLane(
        streamLaneComponent: LiveUIComponent.StreamLaneUIComponent,
        broadcasts: List<Broadcast>,
        tags: Map<String, String>
    ): StreamerLane
}
