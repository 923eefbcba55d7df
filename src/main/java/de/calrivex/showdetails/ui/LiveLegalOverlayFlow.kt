/*
 * Adapts a flow of overlay view states into ShowDetailsViewState.LiveLegalOverlay items, wrapping
 * each upstream value one to one as it is collected.
 */
package de.calrivex.showdetails.ui

import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LiveLegalOverlayFlow(
  private val upstream: Flow<LiveLegalOverlayViewState>,
) : Flow<ShowDetailsViewState.LiveLegalOverlay> {
  override suspend fun collect(
    collector: FlowCollector<ShowDetailsViewState.LiveLegalOverlay>
  ) {
    upstream.collect { state ->
      collector.emit(ShowDetailsViewState.LiveLegalOverlay(value = state))
    }
  }
}
