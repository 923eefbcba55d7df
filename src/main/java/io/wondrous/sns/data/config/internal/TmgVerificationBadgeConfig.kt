/*
 * Decides badge visibility in two layers: first a global flag, then a per-placement enabled
 * experiment read from a sub-container named after the placement. When the global flag is off, an
 * EmptyConfigContainer takes the place of the sub-container, so the placement's settings are never
 * read.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.TmgVerificationBadgePlacementConfig
import io.wondrous.sns.data.config.VerificationBadgeConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import java.util.concurrent.TimeUnit

class TmgVerificationBadgeConfig(
    private val container: ConfigContainer = EmptyConfigContainer()
) : VerificationBadgeConfig {

    override fun isVerifiedFor(placement: String): Boolean {
        val badgePlacementConfig = TmgVerificationBadgePlacementConfig(
            config = if (isEnabled()) {
                // Placement "chat" reads the container "verification.badge.chat".
                container.getContainer("verification.badge.$placement")
            } else {
                EmptyConfigContainer()
            },
        )

        // The answer comes from the placement config's own enabled experiment, not from
        // badgeEnabled.
        return TmgVerificationBadgePlacementConfig.enabledExperiment.isOn(badgePlacementConfig.config)
    }

    override fun isEnabled(): Boolean {
        return badgeEnabled.isOn(container)
    }

    companion object {
        private val badgeEnabled =
            BooleanExperiment.create("verification.badge.enabled", BooleanVariant.OFF)

        /**
         * The fallback is 7 days in seconds: 7 × 86,400 = 604,800.
         */
        private val introductionIntervalSeconds =
            IntegerExperiment.create(
                value = TimeUnit.DAYS.toSeconds(7).toInt(),
                name = "verification.badge.introduction.intervalSec"
            )
    }
}
