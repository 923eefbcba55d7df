/*
 * SnsLogger singleton whose logEvent, logEventWithParams and logThrowable ignore their arguments
 * and do nothing.
 */
package io.wondrous.sns.logger

import io.wondrous.sns.tracking.AnalyticsEvent
import android.os.Bundle

object SnsNoopLogger : SnsLogger {
    override fun logEvent(event: AnalyticsEvent) {
    }

    override fun logEventWithParams(event: AnalyticsEvent, params: Bundle) {
    }

    override fun logThrowable(t: Throwable) {
    }
}
