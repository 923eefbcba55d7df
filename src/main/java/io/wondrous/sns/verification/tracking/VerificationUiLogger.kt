/*
 * Turns SnsLogger calls into verification-blocker event bodies and publishes them through the
 * events repository; throwables are dropped, and calls without params use an empty bundle.
 */
package io.wondrous.sns.verification.tracking

import android.os.Bundle
import io.wondrous.sns.data.events.EventsRepository
import io.wondrous.sns.verification.tracking.events.VerificationBlockerEvent
import io.wondrous.sns.tracking.AnalyticsEvent
import io.wondrous.sns.logger.SnsLogger

class VerificationUiLogger(private val eventsRepository: EventsRepository) : SnsLogger {

    override fun logThrowable(t: Throwable) {
        // ignore
    }

    override fun logEvent(event: AnalyticsEvent) {
        logEventWithParams(event, Bundle.EMPTY)
    }

    override fun logEventWithParams(event: AnalyticsEvent, params: Bundle) {
        // Only the two blocker event names publish anything, and any other name returns early; a
        // missing "source" key gives a Displayed event with a null source.
        val body = when (event.eventName) {
            "viewVerificationBadgeBlocker" -> VerificationBlockerEvent.Displayed(params.getString("source"))
            "clickVerificationBadgeBlockerVerify" -> VerificationBlockerEvent.Clicked
            else -> return
        }
        eventsRepository.publishEvent(body)
    }
}
