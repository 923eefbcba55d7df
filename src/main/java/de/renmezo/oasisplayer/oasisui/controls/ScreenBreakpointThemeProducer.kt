/*
 * Holds the current breakpoint and shares it as breakpoint and themed context pairs.
 */
package de.renmezo.oasisplayer.oasisui.controls

import android.content.Context
import de.renmezo.oasisplayer.InternalOasisApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

@InternalOasisApi
class ScreenBreakpointThemeProducer(
    baseContext: Context,
    initialScreenBreakpoint: OasisControlsView.ScreenBreakpoint
) {
    /**
     * StateFlow drops a value equal to the current one, so setting the same breakpoint again emits
     * nothing.
     */
    val breakpointState = MutableStateFlow(initialScreenBreakpoint)

    /**
     * Collection runs on the main dispatcher while subscribers exist; replay = 1 hands late
     * subscribers the last pair.
     */
    val themeFlow: SharedFlow<Pair<OasisControlsView.ScreenBreakpoint, Context>> =
        BreakpointThemeFlow(breakpointState, baseContext).shareIn(
            scope = MainScope(), started = SharingStarted.WhileSubscribed(), replay = 1
        )
}
