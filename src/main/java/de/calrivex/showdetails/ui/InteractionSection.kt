package de.calrivex.showdetails.ui

/**
 * Sealed supertype for the sections in InteractionsData, each with an integer position; subtypes
 * stay in this module and package.
 */
sealed interface InteractionSection {
    val position: Int
}
