/*
 * Pairs a visibility flag with a UiState and delegates every UiState member to uiState.
 */
package de.renmezo.oasisplayer.oasisui.controls

import de.renmezo.oasisplayer.oasisui.UiState
import de.renmezo.oasisplayer.oasisui.UiStateData

data class ControlsState(
        val isVisible: Boolean = true,
        val uiState: UiState = UiStateData()
): UiState by uiState
