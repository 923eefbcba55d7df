/*
 * A sealed set of action menu entry kinds. Three singleton entries carry no data, while the audio
 * track and subtitle entries carry their list and the selected id, which is nullable for
 * subtitles.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import de.renmezo.oasisplayer.player.OasisAudioTrack
import de.renmezo.oasisplayer.player.Subtitle

sealed class ActionMenuItem {
    object AdMenuItem: ActionMenuItem()
    object SkipAdMenuItem: ActionMenuItem()
    object ShareMenuItem: ActionMenuItem()
    data class AudioTracksMenuItem (
        val trackList: List<OasisAudioTrack>,
        val selectedTrackId: String
    ): ActionMenuItem()

    data class SubtitleMenuItem (
        val subtitleList: List<Subtitle>,
        val selectedSubtitleId: String?
    ): ActionMenuItem()
}
