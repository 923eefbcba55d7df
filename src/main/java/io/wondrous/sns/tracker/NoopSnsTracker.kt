package io.wondrous.sns.tracker

import android.os.Bundle
import io.wondrous.sns.tracking.AnalyticsEvent
import io.wondrous.sns.tracking.SnsTracker

/**
 * Tracker that ignores every call made on it.
 */
class NoopSnsTracker : SnsTracker() {
    /**
     * Every override discards its arguments, so events and errors are neither sent nor stored.
     */
    override fun trackEvent(event: AnalyticsEvent, params: Bundle) {}

    override fun trackError(t: Throwable) {}
}
