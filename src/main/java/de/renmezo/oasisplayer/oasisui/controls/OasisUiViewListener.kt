package de.renmezo.oasisplayer.oasisui.controls

/**
 * Interface to receive updates for the UI.
 */
interface OasisUiViewListener {
    /**
     * Called when the controls are shown or hidden.
     */
    fun onUiChanged(isVisible: Boolean)
}
