package de.calrivex.home.ui

import de.calrivex.livelegaloverlay.model.LiveLegalData
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import de.calrivex.livelegaloverlay.ui.viewstate.toAsync

// Builds the LiveLegalOverlay ViewState from the three feeding flows.
internal fun buildLegalOverlayState(
    legalOverlayVisible: Boolean,
    legalRequirementsAccepted: Boolean,
    data: LiveLegalData,
): LiveLegalOverlayViewState = LiveLegalOverlayViewState(
    overlayData = toAsync(data),
    isAccepted = legalRequirementsAccepted,
    isPrompted = legalOverlayVisible,
)
