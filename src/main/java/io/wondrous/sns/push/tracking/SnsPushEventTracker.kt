/*
 * Contract for sending one push event, where the returned Completable signals when tracking is
 * done.
 */
package io.wondrous.sns.push.tracking

import io.reactivex.Completable

interface SnsPushEventTracker {
    fun track(event: SnsPushEvent): Completable
}
