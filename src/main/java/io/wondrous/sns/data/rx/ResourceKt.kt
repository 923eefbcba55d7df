@file:JvmName("ResourceKt")

package io.wondrous.sns.data.rx

import io.reactivex.Observable

/**
 * Wraps each value in a [Resource.Value] and maps an error to a [Resource.Error], both of the
 * given [type].
 */
fun <T> Observable<T>.toResource(type: Resource.Type): Observable<Resource<T>> =
    map<Resource<T>> {
        Resource.Value(it, type)
    }.onErrorReturn {
        // The error becomes a final item and the stream then completes, so no later values arrive.
        Resource.Error(it, type)
    }

/**
 * Maps each resource to its value, rethrowing the exception of a resource error.
 */
fun <T> Observable<Resource<T>>.unwrapValues(): Observable<T> =
    map {
        // Throwing here turns a wrapped error back into a stream error.
        return@map when (it) {
            is Resource.Error -> throw it.exception
            is Resource.Value -> it.value
        }
    }

/**
 * Returns a distinct stream of values passing through a resource wrapper.
 */
fun <T> Observable<Resource<T>>.distinctValues(): Observable<T> =
    filter {
        // Errors are dropped, not rethrown.
        return@filter when (it) {
            is Resource.Value -> true
            else -> false
        }
    }.map {
        // Only values pass the filter above.
        (it as Resource.Value<T>).value
    }.distinctUntilChanged()
