/*
 * Single-method contract that yields a theme as a flow for a given id.
 */
package de.calrivex.rubik.source

import de.calrivex.rubik.model.DesignTheme
import kotlinx.coroutines.flow.Flow

fun interface ThemeSource {

    fun theme(themeId: String): Flow<DesignTheme>
}
