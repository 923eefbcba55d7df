/*
 * Legal description text plus a derived presence flag.
 */
package de.calrivex.livelegaloverlay.model

data class LiveLegalData(
    val description: String
) {

    /**
     * Whitespace-only text also gives false.
     */
    val hasDescription: Boolean = description.isNotBlank()

    companion object {

        val EMPTY = LiveLegalData(
            description = ""
        )
    }
}
