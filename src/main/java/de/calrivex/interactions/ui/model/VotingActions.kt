/*
 * Bundles the callbacks for opening a voting by link or from a clicked preview, and for reporting
 * a failed open.
 */
package de.calrivex.interactions.ui.model

import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.renmezo.eve_core.voting.InteractionLink

data class VotingActions(
    val onOpenVotingImmediately: (InteractionLink) -> Unit,
    val onOpenVotingClick: (InteractionPreviewViewState) -> Unit,
    val onOpenVotingFail: () -> Unit
)
