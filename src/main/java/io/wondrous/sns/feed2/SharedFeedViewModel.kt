package io.wondrous.sns.feed2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * The LIVE section's navigation requests, shared by the screens under
 * [sns.live.LiveNavigationFragment] (which owns its store): a screen asks, and
 * [FeedNavigationFragment] carries the request out through the host's navigation controller.
 */
class SharedFeedViewModel @Inject constructor() : ViewModel() {

    /** Taps that ask for the start-broadcast screen ('go live'). */
    val startBroadcastClicks: PublishSubject<Unit> = PublishSubject.create()

    /** Each request to open the start-broadcast screen. */
    val startBroadcastEvents: Observable<Unit> = startBroadcastClicks.hide()

    /** The filters of an empty tab whose user asked to change them. */
    val changeFiltersClicks = MutableLiveData<SnsSearchFilters?>()

    /** Asks for the start-broadcast screen. */
    fun startBroadcast() {
        startBroadcastClicks.onNext(Unit)
    }
}
