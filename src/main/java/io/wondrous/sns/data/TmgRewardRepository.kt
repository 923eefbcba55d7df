/*
 * Serves the rewards config from a five-minute cache, falling back to a shared network request. It
 * also answers whether the reward menu tooltip was seen since a given time. Any failure yields a
 * config over an empty container instead of an error.
 */
package io.wondrous.sns.data

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.tmg.rewards.TmgRewardApi
import cache.ExpiringCache
import io.wondrous.sns.data.tmg.config.JsonConfigContainer
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.RewardsConfigV2
import io.wondrous.sns.data.config.internal.EmptyConfigContainer
import io.wondrous.sns.data.config.internal.TmgRewardsConfigV2
import io.wondrous.sns.rewards.RewardMenuTooltipPreference
import java.util.Date
import java.util.concurrent.TimeUnit

internal class TmgRewardRepository(
    private val rewardsApi: TmgRewardApi,
    cacheFactory: ExpiringCache.Factory,
    private val tooltipShown: RewardMenuTooltipPreference
) : RewardRepository {

    /**
     * TimeUnit gives 5 * 60000 = 300000 ms before a cached container expires.
     */
    private val configCache: ExpiringCache<ConfigContainer> = cacheFactory.create(TimeUnit.MINUTES.toMillis(5))

    /**
     * replay(1).refCount() lets concurrent callers share one in-flight request. Once firstOrError
     * disposes and the count drops to zero, the next cache miss starts a new request.
     */
    private val remoteConfig: Single<ConfigContainer> = rewardsApi.getRewardConfig()
        .map<ConfigContainer> { response -> JsonConfigContainer(response.jsonElement) }
        .doOnSuccess { container -> configCache.set(container) }
        .toObservable()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()
        .firstOrError()

    // cached config first, the shared remote request otherwise
    private val config: Single<ConfigContainer> = Single.defer {
        configCache.get().switchIfEmpty(remoteConfig)
    }

    override fun getRewardsConfig(): Single<RewardsConfigV2> =
        config
            .map<RewardsConfigV2> { container -> TmgRewardsConfigV2(container) }
            .onErrorReturn { TmgRewardsConfigV2(EmptyConfigContainer()) }

    /**
     * The comparison is inclusive: a stored time equal to since.time counts as seen.
     */
    override fun isTooltipSeenSince(since: Date): Boolean = tooltipShown.get() >= since.time
}
