/*
 * Tracker that accepts every push event and completes at once without sending anything.
 */
package io.wondrous.sns.push.tracking

import io.reactivex.Completable

object NoOpPushEventTracker : SnsPushEventTracker {
    override fun track(event: SnsPushEvent): Completable = Completable.complete()
}
