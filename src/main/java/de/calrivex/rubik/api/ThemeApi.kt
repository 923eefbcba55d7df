/*
 * Contract for loading all design tokens, keyed by string, in one suspending call.
 */
package de.calrivex.rubik.api

import de.calrivex.rubik.api.model.ApiDesignTokensResponse

interface ThemeApi {
    suspend fun getDesignTokens(): Map<String, ApiDesignTokensResponse>
}
