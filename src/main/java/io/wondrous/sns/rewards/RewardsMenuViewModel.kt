/*
 * Exposes the live placement's rewards state to the UI as LiveData: whether the rewards icon shows
 * and is enabled, and which tooltip to display. It also offers a per-placement list of providers
 * paired with menu items. Everything is zipped from the parent's cached config and provider lists
 * with the "live" placement config. Shared chains are cached, and errors collapse into empty or
 * hidden results instead of reaching the UI.
 */
package io.wondrous.sns.rewards

import android.app.Application
import androidx.lifecycle.LiveData
import com.meetme.util.androidx.lifecycle.toLiveData
import com.meetme.util.androidx.lifecycle.toLiveDataStream
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.RewardRepository
import io.wondrous.sns.data.config.RewardPlacementConfigV2
import io.wondrous.sns.rewards.rewarditem.RewardItem
import sns.rewards.RewardProvider
import com.meetme.util.time.SnsClock as Clock
import java.util.Calendar
import javax.inject.Inject

class RewardsMenuViewModel @Inject constructor(
        application: Application,
        private val rewardRepository: RewardRepository,
        appSpecifics: SnsAppSpecifics,
        private val factory: RewardItem.Factory,
        private val clock: Clock,
) : RewardsViewModel(application, rewardRepository, appSpecifics) {

    companion object {
        /**
         * Compared against the device density; the icon counts as visible only when the resolved
         * dpi is above it.
         */
        const val UNSET_VALUE = 0
    }

    /**
     * Resolved lazily, so the lookup first runs when the icon chain reaches its map step.
     */
    private val deviceDpi by lazy { DpiResolver(applicationContext).dpi }

    private val livePlacementConfig: Single<RewardPlacementConfigV2> = rewardsConfig.map {
        it.getRewardPlacementConfig("live")
    }

    /**
     * Holds the parent's enabled providers when the live placement is enabled, otherwise an empty
     * list. It is cached because the icon chain reuses it.
     */
    private val liveRewardProviders: Single<List<RewardProvider>> = Single.zip(
            livePlacementConfig,
            availableProviders,
            BiFunction { placementConfig: RewardPlacementConfigV2, available: List<RewardProvider> ->
                if (placementConfig.isEnabled) {
                    available
                } else {
                    emptyList()
                }
            }
    ).cache()

    val liveRewardsIconVisible: LiveData<Boolean>
    val liveRewardsIconEnabled: LiveData<Boolean>
    val liveTooltipData: LiveData<TooltipData>

    init {
        // This is true only when the live icon is enabled and at least one provider remains, which
        // also requires the live placement to be enabled.
        val showLiveRewardsIcon = Single.zip(
                livePlacementConfig,
                liveRewardProviders,
                BiFunction { placementConfig: RewardPlacementConfigV2, available: List<RewardProvider> ->
                    placementConfig.isIconEnabled && available.isNotEmpty()
                }
        ).cache()

        // False is filtered out first, so this emits true, or false when dpi is not above the
        // sentinel. A hidden icon or an error emits nothing.
        liveRewardsIconVisible = showLiveRewardsIcon
                .filter { show -> show }
                .map { show -> show && deviceDpi > UNSET_VALUE }
                .onErrorComplete()
                .cache()
                .toLiveData()

        // Eligibility is checked over every provider the app supplies, not only the live ones.
        // Like visibility, this emits nothing when the icon is hidden or the chain fails.
        liveRewardsIconEnabled = showLiveRewardsIcon
                .filter { show -> show }
                .map { providers.any(RewardProvider::isEligible) }
                .onErrorComplete()
                .cache()
                .toLiveData()

        // the tooltip counts as seen only if it was shown within the last day
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, -1)
        // The cutoff is fixed at construction, but the repository is only queried once the
        // LiveData subscribes. Any failure yields a hidden tooltip with zero timings.
        liveTooltipData = Single.zip(
                Single.fromObservable(Observable.just(cal.time).map { since ->
                    rewardRepository.isTooltipSeenSince(since)
                }),
                livePlacementConfig,
                BiFunction { seen: Boolean, placementConfig: RewardPlacementConfigV2 ->
                    TooltipData(
                            shouldShow = !seen,
                            hardDismissMilliseconds = placementConfig.durationMs,
                            softDismissMilliseconds = placementConfig.expiryMs
                    )
                }
        ).onErrorReturn { TooltipData(false, 0, 0) }
                .toFlowable()
                .toLiveData()
    }

    /**
     * Each call builds a new, uncached chain that pairs each provider supported by the named
     * placement with a RewardItem from the factory. Failures give an empty list.
     */
    fun providersForPlacement(placementName: String) : LiveData<List<Pair<RewardProvider, RewardItem>>> {
        val placementProvidersByMenu = Single.zip(
                rewardsConfig.map { it.getRewardPlacementConfig(placementName) },
                getProvidersForPlacement(placementName),
                BiFunction { placementConfig: RewardPlacementConfigV2, available: List<RewardProvider> ->
                    available.map { provider -> placementConfig to provider }
                }
        ).onErrorReturn { emptyList() }
        return placementProvidersByMenu
                .map { entries ->
                    entries.map { (_, provider) -> provider to factory.create(provider) }
                }
                .onErrorReturn { emptyList() }
                .toFlowable()
                .toLiveDataStream()
    }
}

/**
 * File-private bridge that turns the Maybe chains above into LiveData via Flowable.
 */
private fun <T> Maybe<T>.toLiveData(): LiveData<T> = this.toFlowable().toLiveData()
