/*
 * Feed view model for a discover category. All constructor dependencies except the search
 * repository are passed to FeedViewModel. When it is created, it subscribes once to
 * searchRepository.getFilters() wrapped by toResults and ignores what it emits.
 */
package io.wondrous.sns.feed2

import com.meetme.utils.rxjava.addDisposable
import com.meetme.utils.rxjava.toResults

import io.wondrous.sns.LiveFlags
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.rx.RxTransformer
import com.meetme.util.time.SnsClock
import dagger.Lazy
import io.wondrous.sns.tracking.SnsTracker
import javax.inject.Inject

class DiscoverCategoryViewModel @Inject constructor(
    configRepo: ConfigRepository,
    profileRepo: ProfileRepository,
    followRepo: FollowRepository,
    battleRepo: Lazy<BattlesRepository>,
    rxTransformer: RxTransformer,
    clock: SnsClock,
    flags: LiveFlags,
    tracker: SnsTracker,
    searchRepository: SearchRepository
) : FeedViewModel(profileRepo, configRepo, followRepo, battleRepo, rxTransformer, clock, flags, tracker) {

    init {
        // The subscription is added to the inherited disposables, so it ends when those are
        // cleared.
        disposables.addDisposable(
            searchRepository
                .getFilters()
                .toResults()
                .subscribe()
        )
    }
}
