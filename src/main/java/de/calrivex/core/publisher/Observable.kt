/*
 * Declares a contract that exposes a stream of T values as a Flow.
 */
package de.calrivex.core.publisher

import kotlinx.coroutines.flow.Flow

interface Observable<T> {
    fun observe(): Flow<T>
}
