/*
 * A coroutine exception handler that wraps any uncaught throwable as an INTERNAL OasisError, with
 * the throwable as its cause. It passes that error to the Playback's onError, which resets the
 * state, cancels a pending load and sends ON_ERROR.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorMessage
import de.renmezo.oasisplayer.error.OasisErrorType
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Reports uncaught coroutine exceptions of a [Playback] as internal errors.
 */
class PlaybackExceptionHandler(
    private val playback: Playback
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    /**
     * onError builds its text only from causes. Making the exception the cause is what puts its
     * message and first frames into the ON_ERROR payload.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val error = OasisError(
            type = OasisErrorType.INTERNAL,
            message = OasisErrorMessage.UnhandledCoroutineException("Playback"),
            cause = exception
        )
        playback.playerStateListener.onError(error)
    }
}
