/*
 * Declares the contract for turning use-case interaction data into the live interaction bar's view
 * state.
 */
package de.calrivex.liveInteractionBar.mapper

import de.calrivex.liveInteractionBar.ui.LiveInteractionBarViewState
import de.calrivex.liveInteractionBar.usecase.LiveInteractionData

interface LiveInteractionBarViewStateMapper {
    fun map(liveInteractionData: LiveInteractionData): LiveInteractionBarViewState
}
