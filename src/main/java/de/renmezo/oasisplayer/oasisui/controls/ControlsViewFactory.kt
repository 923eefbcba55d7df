package de.renmezo.oasisplayer.oasisui.controls

import android.content.Context
import android.view.ViewGroup

/**
 * Creates the view group that renders controls of the given type.
 */
interface ControlsViewFactory {
    /**
     * A Context is needed because Android views cannot be constructed without one.
     */
    fun createView(context: Context, type: OasisControlsView.ControlsType): ViewGroup
}
