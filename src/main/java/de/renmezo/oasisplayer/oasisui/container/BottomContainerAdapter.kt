package de.renmezo.oasisplayer.oasisui.container

import android.content.Context
import android.view.View
import de.renmezo.oasisplayer.oasisui.controls.ControlsState
import de.renmezo.oasisplayer.oasisui.controls.OasisControlsView

/**
 * Supplies the content of the player's bottom sheet (e.g. the playlist) for the current state.
 */
abstract class BottomContainerAdapter {
    /**
     * The controller that shows this adapter's views; set while the adapter is in use.
     */
    var controller: BottomContainerController? = null

    /**
     * The view for [state], reusing [currentView] where it fits; null when there is nothing to
     * show, which hides the sheet.
     */
    abstract fun createView(
        context: Context,
        screenBreakpoint: OasisControlsView.ScreenBreakpoint,
        state: ControlsState,
        currentView: View?,
    ): View?

    /**
     * Called for a view that leaves the sheet.
     */
    open fun clear(view: View) {}
}
