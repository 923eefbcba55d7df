/*
 * Sink for actions and state; UiHolder implements it and forwards both calls to each listener.
 */
package de.renmezo.oasisplayer.oasisui

interface UiInterface {
    fun setActions(actions: UiActions)
    fun setState(state: UiState)
}
