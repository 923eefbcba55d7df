package de.renmezo.oasisplayer.oasisui

interface ViewModel<ACTION, STATE> {

    /**
     * The single entry point through which a view sends ACTION values.
     */
    fun dispatch(action: ACTION)
}
