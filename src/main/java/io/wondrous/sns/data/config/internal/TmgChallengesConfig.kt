/*
 * Reads challenge settings from the injected ConfigContainer through four shared experiments, and
 * evaluates them again on each property access.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ChallengesConfig
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

class TmgChallengesConfig(
    private val config: ConfigContainer = EmptyConfigContainer(),
) : ChallengesConfig {

    companion object {
        private val challengesEnabled = BooleanExperiment.create("challenges.enabled", BooleanVariant.OFF)
        /**
         * Created with null, so challengeUrl can be null.
         */
        private val assetsBaseUrl = StringExperiment.create("challenges.assetsBaseUrl", null)
        private val statusAlertDuration = IntegerExperiment.create(0, "challenges.statusAlertDuration")
        private val onboardingEnabled = BooleanExperiment.createOff("challenges.onboarding.enabled")
    }

    override val isChallengeBannerEnabled: Boolean
        get() = challengesEnabled.isOn(config)

    /**
     * True only when both challenges.onboarding.enabled and challenges.enabled are on; onboarding
     * on with the main flag off gives false.
     */
    override val isChallengesEnabled: Boolean
        get() = onboardingEnabled.isOn(config) && isChallengeBannerEnabled

    override val challengeUrl: String?
        get() = assetsBaseUrl.getValue(config)

    /**
     * Widens the integer from challenges.statusAlertDuration to Long with no unit conversion, so 0
     * stays 0.
     */
    override val challengeDurationMillis: Long
        get() = statusAlertDuration.getValue(config).toLong()
}
