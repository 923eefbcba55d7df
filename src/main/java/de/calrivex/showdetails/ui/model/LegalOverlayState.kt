/*
 * Pairs the live legal overlay view state with callbacks for hiding the overlay and accepting the
 * legal requirements.
 */
package de.calrivex.showdetails.ui.model

import de.calrivex.showdetails.ui.ShowDetailsViewState

data class LegalOverlayState(
    val liveLegalOverlayViewState: ShowDetailsViewState.LiveLegalOverlay,
    val onHideLegalOverlay: () -> Unit,
    val onAcceptLegalRequirementsClick: () -> Unit,
)
