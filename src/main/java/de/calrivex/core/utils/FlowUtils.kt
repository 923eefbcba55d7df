/*
 * Helpers for retrying flows with growing waits, creating event and state shared flows, sharing a
 * flow into its own scope, dropping values that come too close together, and a running fold. Each
 * function is independent and keeps its state inside the flow it returns.
 */
package de.calrivex.core.utils

import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.shareIn
import kotlinx.datetime.Clock
import timber.log.Timber

// Retries up to 8 times, waiting 2^attempt seconds before each retry.
fun <T> Flow<T>.exponentialRetry(value: T? = null): Flow<T> = retryWhen { _, attempt ->
    var shouldRetry = false
    // attempt counts from 0, so retries happen for attempts 0 through 8; attempt 3 waits 2^3 ×
    // 1000 = 8000 ms, and the fallback value, if given, is emitted after the wait.
    if (attempt <= 8) {
        shouldRetry = true
        delay((2f.pow(attempt.toInt()) * TimeUnit.SECONDS.toMillis(1)).toLong())
        if (value != null) {
            emit(value)
        }
    }
    shouldRetry
}

/**
 * With no replay and one spare slot under DROP_OLDEST, tryEmit never fails, but late subscribers
 * miss earlier events.
 */
fun <T> createEventSharedFlow() = MutableSharedFlow<T>(
    replay = 0,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST,
)

/**
 * Replay of one hands each new subscriber the latest value; a newer value replaces it instead of
 * suspending the emitter.
 */
fun <T> createStateSharedFlow() = MutableSharedFlow<T>(
    replay = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST,
)

/**
 * A state publisher for view models: keeps the latest value for new subscribers and never suspends
 * an emitter.
 */
fun mutableSharedFlowWithLatest(): MutableSharedFlow<Any?> = createStateSharedFlow()

/**
 * The default stops upstream 1000 ms after the last subscriber leaves and clears the replay cache
 * at once.
 */
fun <T> Flow<T>.shareReplayLatest(
    sharingStarted: SharingStarted = SharingStarted.WhileSubscribed(1000L, 0L),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    replay: Int = 1
): SharedFlow<T> {
    val handler = CoroutineExceptionHandler { _, exception -> Timber.e(exception) }
    // Each call creates a new scope whose handler logs uncaught errors through Timber.
    return shareIn(CoroutineScope(dispatcher + handler), started = sharingStarted, replay = replay)
}

fun <T> Flow<T>.throttle(): Flow<T> = flow {
    val throttleTime = TimeUnit.MINUTES.toMillis(5)
    // Starting at 0 lets the first value through; values under five minutes after the last emitted
    // one are dropped, not delayed.
    var lastEmittedTimestamp = 0L

    collect { value ->
        val currentTimestamp = Clock.System.now().toEpochMilliseconds()
        if (currentTimestamp - lastEmittedTimestamp >= throttleTime) {
            lastEmittedTimestamp = currentTimestamp
            emit(value)
        }
    }
}

fun <T, R: Any> Flow<T>.scan(transform: suspend (R?, T) -> R): Flow<R> = flow {
    // The first call to transform receives null as the accumulator.
    var accumulator: R? = null
    collect { value ->
        accumulator = transform(accumulator, value)
        emit(accumulator)
    }
}
