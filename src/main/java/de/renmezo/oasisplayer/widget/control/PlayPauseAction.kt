/*
 * Defines the single user action, a click, that is sent to the play-pause view model.
 */
package de.renmezo.oasisplayer.widget.control

sealed class PlayPauseAction {
    object Click : PlayPauseAction()
}
