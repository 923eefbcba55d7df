/*
 * Maps elements concurrently, one async child per element, and keeps results in input order.
 */
package de.calrivex.core.utils

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Parallel map for coroutines.
 */
suspend fun <T, R> Iterable<T>.parallelMap(function: suspend (T) -> R) =
    coroutineScope {
        // If any child fails, the whole scope fails and the others are cancelled.
        map { async { function(it) } }.awaitAll()
    }
