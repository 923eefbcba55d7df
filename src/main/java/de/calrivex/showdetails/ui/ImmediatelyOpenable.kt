package de.calrivex.showdetails.ui

/**
 * Sealed contract for types that carry an integer index; implementations must be in this module
 * and package.
 */
sealed interface ImmediatelyOpenable {
    val index: Int
}
