/*
 * Adapts a breakpoint flow into a cold flow of breakpoint and themed context pairs.
 */
package de.renmezo.oasisplayer.oasisui.controls

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BreakpointThemeFlow(
    private val upstream: Flow<OasisControlsView.ScreenBreakpoint>,
    private val context: Context
) : Flow<Pair<OasisControlsView.ScreenBreakpoint, Context>> {
    override suspend fun collect(collector: FlowCollector<Pair<OasisControlsView.ScreenBreakpoint, Context>>) {
        // Each collect subscribes to upstream afresh and wraps the given collector.
        upstream.collect(BreakpointThemeCollector(collector, context))
    }
}
