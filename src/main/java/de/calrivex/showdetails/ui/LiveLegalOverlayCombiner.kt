/*
 * Builds the live legal overlay view state from login status, live status and the legal data,
 * which is first wrapped by toAsync.
 */
package de.calrivex.showdetails.ui

import de.calrivex.livelegaloverlay.model.LiveLegalData
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import de.calrivex.livelegaloverlay.ui.viewstate.toAsync

internal class LiveLegalOverlayCombiner {
  suspend operator fun invoke(
    userLoggedIn: Boolean,
    isLive: Boolean,
    liveData: LiveLegalData
  ): LiveLegalOverlayViewState =
    LiveLegalOverlayViewState(toAsync(liveData), isLive, userLoggedIn)
}
