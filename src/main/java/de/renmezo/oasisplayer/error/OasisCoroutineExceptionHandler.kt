/*
 * Builds a coroutine exception handler that wraps any uncaught exception into an INTERNAL
 * OasisError naming the given location, then logs it.
 */
package de.renmezo.oasisplayer.error

import de.renmezo.oasisplayer.utils.Logger
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Catches all exceptions that were thrown without handling.
 */
fun oasisCoroutineExceptionHandler(where: String): CoroutineExceptionHandler =
    CoroutineExceptionHandler { _, exception ->
        val error = OasisError(OasisErrorType.INTERNAL, OasisErrorMessage.UnhandledCoroutineException(where), exception)
        Logger.logError(error)
    }
