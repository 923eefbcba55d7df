/*
 * A callable that shows a cut-in on the current player view, using the left and bottom blocks and
 * the original JS value. It does nothing once the view has been collected or cleared.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisjsbridge.JsValue
import de.renmezo.oasisplayer.oasisui.CutInBlock
import de.renmezo.oasisplayer.widget.video.PlayerView

class ShowCutInAction(
    private val playback: Playback,
    private val left: CutInBlock,
    private val bottom: CutInBlock,
    private val value: JsValue
) : () -> Unit {
    override fun invoke() {
        playback.playerViewRef.get()?.showCutIn(left, bottom, value)
    }
}
