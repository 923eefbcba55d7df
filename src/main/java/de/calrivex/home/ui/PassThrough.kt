/*
 * Returns the given list unchanged, from a suspending context.
 */
package de.calrivex.home.ui

private suspend fun <T> passThrough(items: List<T>): List<T> = items
