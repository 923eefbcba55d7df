/*
 * Turns OkHttp's callback-based Call into a suspending function. The call is enqueued, and the
 * coroutine resumes with the response or with the IOException.
 */
package de.renmezo.oasisplayer.network

import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Runs the call without blocking the caller; cancelling the coroutine cancels the call.
 */
internal suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        // If the coroutine was cancelled before the response arrives, the response is not
        // delivered, and this lambda closes it instead.
        override fun onResponse(call: Call, response: Response) = continuation.resume(response) { response.close() }
        override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
    })
}
