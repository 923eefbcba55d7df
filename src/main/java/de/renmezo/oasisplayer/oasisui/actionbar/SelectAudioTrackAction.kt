/*
 * Callback bound to one audio track; each call dispatches a SelectAudioTrack action for that track
 * to the view model.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import de.renmezo.oasisplayer.player.OasisAudioTrack

class SelectAudioTrackAction(val viewModel: ActionBarViewModel, val audioTrack: OasisAudioTrack) :
    () -> Unit {

    override fun invoke() {
        viewModel.dispatch(ActionBarAction.SelectAudioTrack(audioTrack))
    }

}
