/*
 * Holds the events, profile and config repositories and a CompositeDisposable for grouping
 * subscriptions, restricted to the library group, and declares no behavior of its own.
 */
package io.wondrous.sns.data.events

import androidx.annotation.RestrictTo
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class TmgDeferredEventsHelper(
    private val eventsRepo: EventsRepository,
    private val snsProfileRepository: SnsProfileRepository,
    private val configRepo: ConfigRepository) {

    private val disposables = CompositeDisposable()
}
