/*
 * Maps each incoming screen breakpoint to a context styled for it and forwards the pair
 * downstream, so consumers get the breakpoint together with the theme to inflate against.
 */
package de.renmezo.oasisplayer.oasisui.controls

import android.content.Context
import de.renmezo.calrivex.R
import kotlinx.coroutines.flow.FlowCollector
import android.view.ContextThemeWrapper

class BreakpointThemeCollector(
    private val downstream: FlowCollector<Pair<OasisControlsView.ScreenBreakpoint, Context>>,
    private val context: Context
) : FlowCollector<OasisControlsView.ScreenBreakpoint> {
    /**
     * A new themed context is built on every call, even when the same breakpoint arrives twice.
     */
    override suspend fun emit(value: OasisControlsView.ScreenBreakpoint) {
        val payload: Pair<OasisControlsView.ScreenBreakpoint, Context> = when (value) {
            OasisControlsView.ScreenBreakpoint.SMALL -> value to themedContext(R.style.Oasis_Small)
            OasisControlsView.ScreenBreakpoint.MEDIUM -> value to themedContext(R.style.Oasis_Medium)
            OasisControlsView.ScreenBreakpoint.LARGE -> value to themedContext(R.style.Oasis_Large)
            // TV keeps the base context and its theme unchanged
            OasisControlsView.ScreenBreakpoint.TV -> value to context
        }
        // Suspends until the downstream collector has handled the pair, which holds back the
        // upstream meanwhile.
        downstream.emit(payload)
    }

    // Copies the base context's theme and applies the breakpoint style on top of it
    private fun themedContext(styleRes: Int): Context {
        val theme = context.resources.newTheme()
        // Copying first keeps all base attributes, so the breakpoint style only overrides what it
        // defines; force=true lets it replace values already set.
        theme.setTo(context.theme)
        theme.applyStyle(styleRes, true)
        return ContextThemeWrapper(context, theme)
    }

}
