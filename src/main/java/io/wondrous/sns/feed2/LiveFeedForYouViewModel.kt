/*
 * Extends the shared feed view model with a stream of the For You config mode, which the fragment
 * watches to decide whether the first list items are hidden.
 */
package io.wondrous.sns.feed2

import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.LiveFlags
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.rx.RxTransformer
import com.meetme.util.time.SnsClock
import dagger.Lazy
import io.wondrous.sns.tracking.SnsTracker
import javax.inject.Inject

class LiveFeedForYouViewModel @Inject constructor(
    configRepo: ConfigRepository,
    profileRepo: ProfileRepository,
    followRepo: FollowRepository,
    battleRepo: Lazy<BattlesRepository>,
    rxTransformer: RxTransformer,
    clock: SnsClock,
    flags: LiveFlags,
    tracker: SnsTracker
) : FeedViewModel(profileRepo, configRepo, followRepo, battleRepo, rxTransformer, clock, flags, tracker) {

    /**
     * Config is read on the io scheduler, and replay(1).refCount shares the latest value while it
     * is observed. distinctUntilChanged drops repeated modes, so the fragment only reacts to real
     * changes.
     */
    val liveConfig = LiveDataUtils.toLiveDataStream(
        configRepo.liveConfig
            .map { it.getForYouConfig() }
            .subscribeOn(Schedulers.io())
            .replay(1).refCount()
            .map { it.mode }
            .distinctUntilChanged()
    )

}
