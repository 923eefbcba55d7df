/*
 * Carries a single legal description string.
 */
package de.calrivex.livelegaloverlay.model

data class ApiLiveLegalData(
    val description: String
)
