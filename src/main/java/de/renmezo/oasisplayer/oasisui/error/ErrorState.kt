/*
 * Immutable title and message text that the error view displays.
 */
package de.renmezo.oasisplayer.oasisui.error

data class ErrorState(
    val errorTitle: String,
    val errorMessage: String
) {
    companion object
}
