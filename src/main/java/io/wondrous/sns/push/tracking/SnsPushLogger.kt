/*
 * Logger that passes only push events on to a SnsPushEventTracker through an internal stream, and
 * ignores params calls and throwables.
 */
package io.wondrous.sns.push.tracking

import android.os.Bundle
import io.wondrous.sns.tracking.AnalyticsEvent
import io.wondrous.sns.logger.SnsLogger
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers

internal class SnsPushLogger(pushEventTracker: SnsPushEventTracker) : SnsLogger {

    private val subject = PublishSubject.create<SnsPushEvent>()

    /**
     * The stream is subscribed once, at construction. Each event is tracked on the io scheduler,
     * and onErrorComplete keeps one failed track from ending the stream for later events.
     */
    init {
        subject
            .observeOn(Schedulers.io())
            .flatMapCompletable { pushEventTracker.track(it).onErrorComplete() }
            .subscribe()
    }

    override fun logEvent(event: AnalyticsEvent) {
        if (event is SnsPushEvent) {
            subject.onNext(event)
        }
    }

    override fun logEventWithParams(event: AnalyticsEvent, params: Bundle) {
        // no-op
    }

    override fun logThrowable(t: Throwable) {
        // no-op
    }
}
