/*
 * Implements the mapper by copying four fields of the use-case data straight into the view state,
 * with no transformation or defaulting.
 */
package de.calrivex.liveInteractionBar.mapper

import de.calrivex.liveInteractionBar.ui.LiveInteractionBarViewState
import de.calrivex.liveInteractionBar.usecase.LiveInteractionData

class LiveInteractionBarViewStateMapperImpl: LiveInteractionBarViewStateMapper {
    override fun map(liveInteractionData: LiveInteractionData): LiveInteractionBarViewState {
        // Fields line up one to one by name; a field added to both types is not carried over
        // unless listed here.
        return LiveInteractionBarViewState(
            voting = liveInteractionData.voting,
            logoImage = liveInteractionData.logoImage,
            backgroundColor = liveInteractionData.backgroundColor,
            onBackgroundColor = liveInteractionData.onBackgroundColor,
        )
    }
}
