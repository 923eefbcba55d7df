package de.renmezo.oasisplayer.oasisui

/**
 * The part of the UI state that the native side adds: casting and an info text to show.
 */
interface NativeUiState {
    val isChromecast: Boolean
    val infoText: String?
}
