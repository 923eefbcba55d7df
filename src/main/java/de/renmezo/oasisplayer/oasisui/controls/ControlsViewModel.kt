/*
 * Types StateViewModel with ControlsAction and ControlsState and requires stateFlow to be a
 * StateFlow, so a current state always exists.
 */
package de.renmezo.oasisplayer.oasisui.controls

import de.renmezo.oasisplayer.oasisui.StateViewModel
import kotlinx.coroutines.flow.StateFlow

interface ControlsViewModel: StateViewModel<ControlsAction, ControlsState> {
    override val stateFlow: StateFlow<ControlsState>
}
