/*
 * Base view model that exposes, from live config, whether feed cards show distance.
 */
package io.wondrous.sns.feed2

import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository

abstract class LiveFeedViewModelKt constructor(configRepository: ConfigRepository): RxViewModel() {

    /**
     * replay(1).refCount() shares one io-thread config subscription among observers and hands late
     * joiners the latest value.
     */
    val distanceDisplayEnabled = LiveDataUtils.toLiveDataStream(
        configRepository.liveConfig
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()
            .map { it.getVideoFeedConfig().isDistanceDisplayEnabled }
    )
}
