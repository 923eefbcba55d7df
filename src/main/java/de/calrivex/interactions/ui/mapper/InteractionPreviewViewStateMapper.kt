/*
 * Declares how a show's votings are mapped to one preview view state per voting. The defaults give
 * show position 1, images enabled, no preselected vote and non-static layouts.
 */
package de.calrivex.interactions.ui.mapper

import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.interactions.usecase.InteractionPreviewData

interface InteractionPreviewViewStateMapper {
    fun toPreviewStates(
        interactionPreviewData: InteractionPreviewData,
        position: Int = 1,
        section: String? = null,
        enableImage: Boolean = true,
        voteId: String? = null,
        static: Boolean = false
    ): ArrayList<InteractionPreviewViewState>
}
