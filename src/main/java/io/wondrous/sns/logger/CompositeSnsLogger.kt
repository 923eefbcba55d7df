/*
 * Passes each logging call to every wrapped logger in list order, so several SnsLogger targets act
 * as one. With an empty list every call does nothing. If one logger throws, the loggers after it
 * are skipped for that call.
 */
package io.wondrous.sns.logger

import io.wondrous.sns.tracking.AnalyticsEvent
import android.os.Bundle

class CompositeSnsLogger(private val loggers: List<SnsLogger>) : SnsLogger {

    constructor(vararg loggers: SnsLogger) : this(loggers.asList())

    override fun logEvent(event: AnalyticsEvent) {
        loggers.forEach {
            it.logEvent(event)
        }
    }

    override fun logEventWithParams(event: AnalyticsEvent, params: Bundle) {
        loggers.forEach {
            it.logEventWithParams(event, params)
        }
    }

    override fun logThrowable(t: Throwable) {
        loggers.forEach {
            it.logThrowable(t)
        }
    }

    override fun logBundle(params: Bundle, eventName: String) {
        loggers.forEach {
            it.logBundle(params, eventName)
        }
    }
}
