package com.selvetor.safety

import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository

/**
 * Contains all the logic to determine whether to show the Safety Pledge or not.
 */
class SafetyPledgeInterstitial(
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
}
