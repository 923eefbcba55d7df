package io.wondrous.sns.tracking

import android.os.Bundle
import io.reactivex.Completable

/**
 * Where the live library's screens and view models report analytics events (`track`) and the
 * errors they only record (`trackError`). An implementation forwards them: TmgEventsTracker turns
 * them into events of the events API; the host app hands one in through the SnsLive builder.
 */
abstract class SnsTracker {

    /** Events without parameters carry an empty Bundle. */
    fun track(event: AnalyticsEvent) = trackEvent(event, Bundle())

    fun track(event: AnalyticsEvent, params: Bundle) = trackEvent(event, params)

    /**
     * The user's received diamonds were shown (the fans tab); [cashOutOnly] when they can only be
     * cashed out, gifts being off.
     */
    fun trackDiamondsShown(cashOutOnly: Boolean): Completable = Completable.fromAction {
        track(TrackingEvent.ME_RECEIVED_DIAMONDS, Bundle().apply { putBoolean("cashOutOnly", cashOutOnly) })
    }

    /** By default an event is dropped. */
    open fun trackEvent(event: AnalyticsEvent, params: Bundle) {}

    /** By default an error is dropped. */
    open fun trackError(t: Throwable) {}
}
