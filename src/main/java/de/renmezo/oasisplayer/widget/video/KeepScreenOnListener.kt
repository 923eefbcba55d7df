/*
 * Keeps the player view's screen-on flag in step with playback state reported through UiInterface.
 */
package de.renmezo.oasisplayer.widget.video

import de.renmezo.oasisplayer.oasisui.EmptyUiActions
import de.renmezo.oasisplayer.oasisui.UiActions
import de.renmezo.oasisplayer.oasisui.UiInterface
import de.renmezo.oasisplayer.oasisui.UiState

class KeepScreenOnListener(private val playerView: PlayerView) : UiInterface {
    var actions: UiActions = EmptyUiActions
        private set

    override fun setActions(actions: UiActions) {
        this.actions = actions
    }
    /**
     * The screen stays on only for local playback; once a Chromecast session is active,
     * keepScreenOn is cleared.
     */
    override fun setState(state: UiState) {
        if (playerView.keepScreenOnDuringPlayback) {
            playerView.keepScreenOn = state.isPlaying && !state.isChromecast
        }
    }
}
