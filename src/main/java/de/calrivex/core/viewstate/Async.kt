/*
 * Tracks an asynchronous result as not started, in progress, a loaded value, or a thrown error.
 */
package de.calrivex.core.viewstate

sealed class Async<out T> {
    object Uninitialized : Async<Nothing>()
    object Loading : Async<Nothing>()
    data class Success<T>(val value: T) : Async<T>()
    data class Fail<T>(val error: Throwable) : Async<T>()
}
