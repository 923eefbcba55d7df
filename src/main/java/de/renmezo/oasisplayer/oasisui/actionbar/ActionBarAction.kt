/*
 * A sealed set of actions raised by the action bar. Most are data-free objects, while the two
 * selection actions carry the chosen subtitle or audio track.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import de.renmezo.oasisplayer.player.OasisAudioTrack
import de.renmezo.oasisplayer.player.Subtitle

sealed class ActionBarAction {
    object ToggleSubtitles : ActionBarAction()
    /**
     * A null subtitle is a valid choice here.
     */
    data class SelectSubtitle(
            val subtitle: Subtitle?
    ) : ActionBarAction()
    data class SelectAudioTrack(
            val audioTrack: OasisAudioTrack
    ) : ActionBarAction()
    object Close : ActionBarAction()
    object Info : ActionBarAction()
    object Share : ActionBarAction()
    object Replay : ActionBarAction()
    object BackToLive : ActionBarAction()
    object SkipAd : ActionBarAction()
}
