/*
 * Lists what the play-pause control shows: nothing, play, pause, a spinner or replay.
 */
package de.renmezo.oasisplayer.widget.control

enum class PlayPauseState {
    Hidden,
    ShowPlay,
    ShowPause,
    ShowLoading,
    ShowReplay
}
