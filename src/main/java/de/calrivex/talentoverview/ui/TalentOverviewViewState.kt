/*
 * Screen state for the talent overview: an async list of interaction previews, Uninitialized by
 * default.
 */
package de.calrivex.talentoverview.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState

sealed class TalentOverviewViewState {
    data class TalentsState(
        val talents: Async<List<InteractionPreviewViewState>> = Async.Uninitialized,
    ) : TalentOverviewViewState()
}
