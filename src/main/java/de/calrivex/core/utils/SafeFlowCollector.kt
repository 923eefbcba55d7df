/*
 * Passes each emitted value to action only while the collecting coroutine is active; values after
 * cancellation are skipped silently.
 */
package de.calrivex.core.utils

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal class SafeFlowCollector<T>(
    private val action: suspend (T) -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (currentCoroutineContext().isActive) {
            action(value)
        }
    }
}
