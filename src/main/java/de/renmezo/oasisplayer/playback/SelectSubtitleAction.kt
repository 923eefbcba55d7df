/*
 * Applies a subtitle choice to the current player's track selector and reports it as
 * ON_SUBTITLE_SELECTED. A subtitle without a language clears the preferred text languages and
 * reports only the origin. With a language, the first current text track in that language is
 * looked up. If one is found, it becomes the preference and its id, label and language are
 * reported. If not, the selector is left unchanged and only the origin is reported. Playback runs
 * this on the main thread, and playback.exoPlayer is read at run time, so the current player
 * instance is the one affected.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisplayer.player.ExoPlayerInterfaceImpl
import de.renmezo.oasisplayer.player.Subtitle
import de.renmezo.oasisplayer.player.SubtitleState

class SelectSubtitleAction(
    private val subtitle: Subtitle,
    private val playback: Playback,
    private val state: SubtitleState
) {

    fun run() {
        val selectedSubtitle = if (subtitle.language == null) {
            // No language: clear the preferred text languages on the track selector
            val trackSelector = playback.exoPlayer.mediaSourceBuilder.trackSelector
            val builder = trackSelector.parameters.buildUpon()
            builder.setPreferredTextLanguages()
            trackSelector.setParameters(builder)
            null
        } else {
            val exoPlayer = playback.exoPlayer
            // Only the language is compared when matching, so the requested label does not affect
            // which track is chosen.
            val requested = Subtitle(
                label = subtitle.label,
                language = subtitle.language
            )
            // Look for an available subtitle track with the requested language
            val tracks = exoPlayer.player?.currentTracks
            // With no player, or no current tracks, nothing matches and the selector stays as it
            // was.
            val match = if (tracks != null) {
                ExoPlayerInterfaceImpl.extractSubtitles(tracks).firstOrNull { it.language == requested.language }
            } else {
                null
            }
            if (match != null) {
                val trackSelector = exoPlayer.mediaSourceBuilder.trackSelector
                val builder = trackSelector.buildUponParameters()
                val language = match.language
                if (language == null) {
                    builder.setPreferredTextLanguages()
                } else {
                    builder.setPreferredTextLanguages(language)
                }
                trackSelector.setParameters(builder)
            }
            match
        }

        // The origin is always sent, so JS can tell which request this event answers even when
        // nothing was matched.
        if (selectedSubtitle != null) {
            playback.sendEvent(
                NativePlaybackEvent.ON_SUBTITLE_SELECTED,
                JsonObjectWrapper(
                    "id" to selectedSubtitle.id,
                    "label" to selectedSubtitle.label,
                    "language" to selectedSubtitle.language,
                    "origin" to state.origin
                )
            )
        } else {
            playback.sendEvent(
                NativePlaybackEvent.ON_SUBTITLE_SELECTED,
                JsonObjectWrapper(
                    "origin" to state.origin
                )
            )
        }
    }
}
