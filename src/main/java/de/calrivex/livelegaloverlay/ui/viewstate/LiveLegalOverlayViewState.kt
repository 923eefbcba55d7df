/*
 * Holds the legal overlay's screen state: the data as an Async, starting uninitialized, plus two
 * flags defaulting to false.
 */
package de.calrivex.livelegaloverlay.ui.viewstate

import de.calrivex.core.viewstate.Async
import de.calrivex.livelegaloverlay.model.LiveLegalData

data class LiveLegalOverlayViewState(
    val overlayData: Async<LiveLegalData> = Async.Uninitialized,
    val isAccepted: Boolean = false,
    val isPrompted: Boolean = false,
)
