/*
 * Declares a suspending contract that accepts one value of type T per call.
 */
package de.calrivex.core.publisher

interface EventPublisher<T> {
    suspend fun send(value: T): Unit
}
