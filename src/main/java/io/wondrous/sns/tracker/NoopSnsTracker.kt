package io.wondrous.sns.tracker

import android.os.Bundle
import tx.Tracker2
import vw.AnalyticsEvent
import vx.RedshiftLogger

/**
 * Tracker that ignores every call made on it.
 */
class NoopSnsTracker : Tracker2() {
    /**
     * Every override discards its arguments, so events and errors are neither sent nor stored.
     */
    override fun trackEvent(event: AnalyticsEvent) {}

    override fun trackEventWithParams(event: AnalyticsEvent, params: Bundle) {}

    override fun trackError(t: Throwable) {}

    /**
     * The passed list is left untouched here, so it is not emptied.
     */
    override fun flushLoggedEvents(redshift: RedshiftLogger, loggedEvents: ArrayList<*>) {}
}
