package de.renmezo.oasisplayer.oasisui

import java.util.concurrent.CopyOnWriteArraySet

// Keeps the latest state and actions and forwards every change to all registered listeners.
class UiHolder : UiInterface {

    @JvmField
    var state: UiState = defaultState
    @JvmField
    var actions: UiActions = EmptyUiActions
    @JvmField
    val listeners = CopyOnWriteArraySet<UiInterface>()

    override fun setActions(actions: UiActions) {
        this.actions = actions
        for (listener in listeners) {
            listener.setActions(this.actions)
        }
    }

    override fun setState(state: UiState) {
        // Stored before notifying, so a listener reading the holder's state sees the new value.
        this.state = state
        for (listener in listeners) {
            listener.setState(state)
        }
    }
}
