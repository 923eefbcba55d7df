/*
 * Declares how a core Teaser is converted into the indicator view state shown on interaction
 * previews.
 */
package de.calrivex.interactions.ui.mapper

import de.calrivex.interactions.ui.viewstate.InteractionIndicatorViewState
import de.renmezo.eve_core.model.Teaser

interface InteractionIndicatorViewStateMapper {
    fun toViewState(
        teaser: Teaser
    ): InteractionIndicatorViewState
}
