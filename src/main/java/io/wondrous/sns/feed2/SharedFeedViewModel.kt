package io.wondrous.sns.feed2

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * The LIVE section's navigation requests, shared by the screens under
 * [sns.live.LiveNavigationFragment] (which owns its store): a screen asks, and
 * [FeedNavigationFragment] carries the request out through the host's navigation controller.
 */
class SharedFeedViewModel @Inject constructor() : ViewModel() {

    private val startBroadcastRequests = PublishSubject.create<Unit>()

    /** Each request to open the start-broadcast screen ('go live'). */
    val startBroadcastEvents: Observable<Unit> = startBroadcastRequests.hide()

    /** Asks for the start-broadcast screen. */
    fun startBroadcast() {
        startBroadcastRequests.onNext(Unit)
    }
}
