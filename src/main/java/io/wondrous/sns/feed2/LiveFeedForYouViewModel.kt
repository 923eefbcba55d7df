package io.wondrous.sns.feed2

import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.LiveFlags
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.rx.RxTransformer
import time.Clock
import tracking.Tracker

class LiveFeedForYouViewModel(
    configRepo: ConfigRepository,
    profileRepo: ProfileRepository,
    followRepo: FollowRepository,
    battleRepo: BattlesRepository,
    rxTransformer: RxTransformer,
    clock: Clock,
    flags: LiveFlags,
    tracker: Tracker
) : FeedViewModel(profileRepo, configRepo, followRepo, battleRepo, rxTransformer, clock, flags, tracker) {

    val configRepository: ConfigRepository = configRepo

    /**
     * replay(1).refCount() shares one upstream subscription among observers and hands late
     * subscribers the latest config. distinctUntilChanged passes only real mode changes, so the
     * fragment never repeats the same item-range notification.
     */
    val liveConfig = LiveDataUtils.toLiveDataStream(
        configRepo.liveConfig
            .map { it.forYouConfig }
            .subscribeOn(Schedulers.io())
            .replay(1).refCount()
            .map { it.mode }
            .distinctUntilChanged()
    )

}
