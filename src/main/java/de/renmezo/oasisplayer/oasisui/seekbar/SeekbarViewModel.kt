/*
 * Seekbar view model contract: a state view model over seekbar actions and seekbar state.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

import de.renmezo.oasisplayer.oasisui.StateViewModel

interface SeekbarViewModel : StateViewModel<SeekbarActions, SeekbarState>
