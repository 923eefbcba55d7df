/*
 * Loads the rewards config once on the io scheduler and derives which of the app's reward
 * providers are enabled, both overall and per placement. rewardsConfig feeds availableProviders,
 * which in turn feeds the primary and per-placement lookups. All of them share the one cached
 * fetch, so subscribers never trigger a second config request.
 */
package io.wondrous.sns.rewards

import android.app.Application
import com.meetme.util.androidx.lifecycle.toLiveDataStream
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.RxAndroidViewModel
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.RewardRepository
import io.wondrous.sns.data.config.RewardsConfigV2
import io.wondrous.sns.data.model.RewardProviderConfig
import io.wondrous.sns.util.extensions.orFalse
import sns.rewards.RewardProvider

open class RewardsViewModel(
        application: Application,
        rewardRepository: RewardRepository,
        appSpecifics: SnsAppSpecifics
) : RxAndroidViewModel(application) {

    val providers: List<RewardProvider> = appSpecifics.rewardProviders

    val rewardsConfig: Single<RewardsConfigV2> = rewardRepository.getRewardsConfig()
            .subscribeOn(Schedulers.io())
            .cache()

    /**
     * Keeps the app's provider order and drops each provider whose type is disabled in the config.
     */
    protected val availableProviders: Single<List<RewardProvider>> = rewardsConfig
            .map { config ->
                providers.filter { provider ->
                    config.getRewardConfig(provider.type.apiName).isEnabled()
                }
            }
            .cache()

    /**
     * Fails with IllegalStateException when no provider is enabled. This chain is not cached,
     * though its source is.
     */
    protected val primaryProvider: Single<RewardProvider> = availableProviders
            .map { available ->
                available.firstOrNull() ?: throw IllegalStateException("No reward provider available.")
            }

    fun getProvidersForPlacement(placementName: String)
            : Single<List<RewardProvider>> {
        return when {
            // An empty name short-circuits to an empty list without waiting for the config.
            placementName.isEmpty() -> Single.just(emptyList())
            // the providers that support the placement's reward config
            else -> Single.zip(availableProviders, rewardsConfig, BiFunction { available: List<RewardProvider>, config: RewardsConfigV2 ->
                available.filter { it.isConfigSupported(config.getRewardConfig(placementName)) }
            })
        }.cache()
    }

    /**
     * Empty results become Maybe.empty, so the LiveData emits only when at least one live provider
     * exists.
     */
    fun getLiveProviders() = getProvidersForPlacement("live")
            .flatMapMaybe { available ->
                if (available.isEmpty()) Maybe.empty<List<RewardProvider>>() else Maybe.just(available)
            }
            .toFlowable()
            .toLiveDataStream()

    companion object {
        @JvmStatic
        fun isOfferEnabled(placementName: String, offerType: String, config: RewardProviderConfig?): Boolean {
            // A null config, a missing placement and offer entry, or a null inner config all end
            // as false through orFalse.
            return config?.findConfig(placementName, offerType)
                    ?.let(::RewardProviderConfig)
                    ?.config?.isEnabled()
                    .orFalse()
        }
    }
}
