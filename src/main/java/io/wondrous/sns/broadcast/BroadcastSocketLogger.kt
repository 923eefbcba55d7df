/*
 * Reports socket and live-query failures to the SnsLogger. Each method first logs the exception
 * itself, then a Bundle under a fixed label holding the message and, for event failures, the event
 * type.
 */
package io.wondrous.sns.broadcast

import android.os.Bundle
import io.wondrous.sns.data.model.LiveQueryEvent
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.logger.SnsLogger
import javax.inject.Inject

class BroadcastSocketLogger @Inject constructor(private val tracker: SnsLogger) {

    fun <T> logLiveQueryError(event: LiveQueryEvent<T>, exc: Exception) {
        tracker.logThrowable(exc)
        tracker.logBundle(Bundle().apply {
            // The type is the runtime class name of the payload, or the text "null" when there is
            // no payload. An anonymous class has no simple name, so the value is then null.
            putString("event.type", event.data.let { if (it == null) "null" else it::class.simpleName })
            putString("error", exc.message)
        }, "LiveQuery Event Error")
    }

    fun logRealtimeError(throwable: Throwable) {
        tracker.logThrowable(throwable)
        tracker.logBundle(Bundle().apply {
            putString("error", throwable.message)
        }, "Realtime Error")
    }

    fun logRealtimeEventError(event: RealtimeMessage, exc: Exception) {
        tracker.logThrowable(exc)
        tracker.logBundle(Bundle().apply {
            // Unlike the live-query case, the type here comes from the message's own type field.
            putString("event.type", event.type.toString())
            putString("error", exc.message)
        }, "RealtimeEventError")
    }
}
