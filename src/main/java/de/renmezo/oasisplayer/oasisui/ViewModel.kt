package de.renmezo.oasisplayer.oasisui

interface ViewModel<ACTION, STATE> {

    /**
     * The single entry point through which a view sends ACTION values. View models that take no
     * actions keep this no-op.
     */
    fun dispatch(action: ACTION) {}
}
