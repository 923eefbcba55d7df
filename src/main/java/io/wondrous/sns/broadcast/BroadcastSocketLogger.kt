package io.wondrous.sns.broadcast

import android.os.Bundle
import io.wondrous.sns.data.model.LiveQueryEvent
import io.wondrous.sns.data.realtime.RealtimeMessage
import tracking.Tracker

class BroadcastSocketLogger(private val tracker: Tracker) {

    /**
     * Every method logs the throwable first, then a named event; a missing message is stored as
     * null.
     */
    fun <T> logLiveQueryError(event: LiveQueryEvent<T>, exc: Exception) {
        tracker.logThrowableAnalytics(exc)
        tracker.trackEvent("LiveQuery Event Error", Bundle().apply {
            // Null event data is reported as the text "null"; anonymous classes give a null
            // simpleName.
            putString("event.type", event.data.let { if (it == null) "null" else it::class.simpleName })
            putString("error", exc.message)
        })
    }

    fun logRealtimeError(throwable: Throwable) {
        tracker.logThrowableAnalytics(throwable)
        tracker.trackEvent("Realtime Error", Bundle().apply {
            putString("error", throwable.message)
        })
    }

    fun logRealtimeEventError(event: RealtimeMessage, exc: Exception) {
        tracker.logThrowableAnalytics(exc)
        tracker.trackEvent("RealtimeEventError", Bundle().apply {
            putString("event.type", event.type.toString())
            putString("error", exc.message)
        })
    }
}
