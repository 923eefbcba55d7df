package de.renmezo.oasisplayer.oasisui.controls

/**
 * Interface to receive updates for the UI.
 */
interface OasisUiViewListener {
    /**
     * Called when the UI has changed.
     */
    fun onUiChanged()
}
