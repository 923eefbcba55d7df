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

import time.Clock2
import tracking.Tracker2

class DiscoverCategoryViewModel(
    configRepo: ConfigRepository,
    profileRepo: ProfileRepository,
    followRepo: FollowRepository,
    battleRepo: BattlesRepository,
    rxTransformer: RxTransformer,
    clock: Clock2,
    flags: LiveFlags,
    tracker: Tracker2,
    searchRepository: SearchRepository
) : FeedViewModel(profileRepo, configRepo, followRepo, battleRepo, rxTransformer, clock, flags, tracker) {

    init {
        // The filters request starts when the view model is created. Nothing consumes its results;
        // the subscription is held in disposables.
        disposables.addDisposable(
            searchRepository
                .getFilters()
                .toResults()
                .subscribe()
        )
    }
}
