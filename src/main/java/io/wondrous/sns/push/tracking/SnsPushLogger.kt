package io.wondrous.sns.push.tracking

import android.os.Bundle
import analytics.AnalyticsEvent
import analytics.Logger2
import rx.EventSubject
import scheduling.AppSchedulers

internal class SnsPushLogger(pushEventTracker: SnsPushEventTracker) : Logger2 {

    private val subject = EventSubject.create<SnsPushEvent>()

    /**
     * One subscription for the logger's lifetime; flatMapCompletable lets tracking calls overlap,
     * off the caller's thread.
     */
    init {
        subject
            .observeOn(AppSchedulers.scheduler())
            .flatMapCompletable(pushEventTracker::track)
            .subscribe()
    }

    override fun log(event: AnalyticsEvent) {
        // Events that are not push events are dropped.
        if (event is SnsPushEvent) {
            subject.onNext(event)
        }
    }

    override fun onEventLogged(event: AnalyticsEvent, params: Bundle) {
        // no-op
    }

    override fun onLogError(t: Throwable) {
        // no-op
    }
}
