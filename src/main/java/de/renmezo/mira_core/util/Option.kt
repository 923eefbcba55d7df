/*
 * Holds either one value (Some) or nothing (None); covariance lets None fit every Option type.
 */
package de.renmezo.mira_core.util

sealed class Option<out T> {
    object None : Option<Nothing>()
    data class Some<T>(val value: T) : Option<T>()

    companion object
}
