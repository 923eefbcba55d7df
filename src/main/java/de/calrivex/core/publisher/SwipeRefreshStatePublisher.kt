/*
 * Passes swipe-refresh states from send to observe through a shared flow with no replay. A
 * non-refreshing state is held back until at least 500 ms have passed since the state before it.
 */
package de.calrivex.core.publisher

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.mapLatest

class SwipeRefreshStatePublisher : Publisher<SwipeRefreshState> {
    /**
     * With no subscribers, emit drops the value. Otherwise send suspends once the one extra slot
     * is full.
     */
    private val refreshEvents = MutableSharedFlow<SwipeRefreshState>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    override fun observe(): Flow<SwipeRefreshState> {
        return refreshEvents.ensureMinActivityDuration()
    }

    override suspend fun send(value: SwipeRefreshState) {
        refreshEvents.emit(value)
    }

    companion object {
        // Holds back a non-refreshing state until at least minDurationMs has passed since the previous state.
        private fun MutableSharedFlow<SwipeRefreshState>.ensureMinActivityDuration(
            minDurationMs: Long = 500L
        ): Flow<SwipeRefreshState> {
            // Captured once per observe call, so every collector of that returned flow shares this
            // timestamp.
            var lastEmitTime = System.currentTimeMillis()

            // mapLatest cancels a pending delay when a newer state arrives, so the held-back state
            // is never emitted.
            return this.mapLatest { state ->
                val currentTime = System.currentTimeMillis()
                val timeSinceLastEmit = currentTime - lastEmitTime
                lastEmitTime = currentTime

                if (timeSinceLastEmit < minDurationMs && !state.isRefreshing) {
                    // Example: true arrives at 0 ms and false at 200 ms, so false waits 300 ms
                    // more.
                    delay(minDurationMs - timeSinceLastEmit)
                }

                state
            }
        }
    }
}
