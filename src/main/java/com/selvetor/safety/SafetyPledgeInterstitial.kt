package com.selvetor.safety

import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import com.selvetor.sns.features.SnsFeature
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Contains all the logic to determine whether to show the Safety Pledge or not.
 */
@Singleton
class SafetyPledgeInterstitial @Inject constructor(
        private val features: SnsFeatures,
        configRepository: ConfigRepository,
        private val startTimePreference: SafetyPledgeStartTimePreference,
        private val seenPreference: SafetyPledgeSeenPreference
) {

    val enabled: Observable<Boolean>

    init {
        // Observe the feature flag
        val featureFlag = configRepository.safetyConfig
                .map(ChallengeToggleMapper())
                .doOnNext { startTimePreference.initializeIfNeeded() }

        val challengeStartTime = configRepository.safetyConfig
                .map(StartTimeMapper())

        // Both sources subscribe to safetyConfig separately; zip pairs their emissions
        // one-for-one, in order.
        enabled = Observable.zip(featureFlag.subscribeOn(Schedulers.io()), challengeStartTime.subscribeOn(Schedulers.io()), Deciding())
                .flatMap(Enabled())
                .subscribeOn(Schedulers.io())
    }

    /** Remembers that the whole pledge was gone through, so it is not shown again. */
    fun markSeen() = seenPreference.markSeen()

    /** The flag is on and the pledge's delay after the start has passed. */
    private inner class Deciding : BiFunction<Boolean, Long, Boolean> {
        override fun apply(flag: Boolean, delayMs: Long) = flag && startTimePreference.isDue(delayMs)
    }

    /** The decision, while the host has the pledge feature on. */
    private inner class Enabled : Function<Boolean, ObservableSource<Boolean>> {
        override fun apply(decided: Boolean): ObservableSource<Boolean> =
            Observable.just(decided && features.isEnabled(SnsFeature.SAFETY_PLEDGE))
    }
}
