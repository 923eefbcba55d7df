/*
 * Binds a theme id to its colors; defaults reuse DesignColors.defaults.
 */
package de.calrivex.rubik.model

data class DesignTheme(
    val id: String,
    val colors: DesignColors
){

    companion object {
        val defaults = DesignTheme(
            id = "",
            colors = DesignColors.defaults
        )
    }
}
