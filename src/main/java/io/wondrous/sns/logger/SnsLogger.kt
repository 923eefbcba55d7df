package io.wondrous.sns.logger

import android.os.Bundle
import io.wondrous.sns.tracking.AnalyticsEvent

/**
 * Where the live library reports its analytics events and the errors it only logs. The host app
 * hands one in (several are joined by [CompositeSnsLogger]; [SnsNoopLogger] drops everything).
 */
interface SnsLogger {
    fun logEvent(event: AnalyticsEvent)

    fun logEventWithParams(event: AnalyticsEvent, params: Bundle)

    fun logThrowable(t: Throwable)

    /** An event known only by its name: by default a [SimpleEvent] of that name with [params]. */
    fun logBundle(params: Bundle, eventName: String) {
        logEventWithParams(SimpleEvent(eventName), params)
    }
}
