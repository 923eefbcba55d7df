/*
 * Translates safety pledge keys from a ConfigContainer into flags and millisecond delays. Each
 * property reads its experiment on access and converts the stored seconds to milliseconds.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.SafetyConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import java.util.concurrent.TimeUnit

class TmgSafetyConfig(private val config: ConfigContainer = EmptyConfigContainer()) : SafetyConfig {

    override val pledgeIntervalMs: Long
        get() = TimeUnit.SECONDS.toMillis(intervalSec.getValue(config).toLong())

    override val isPledgeEnabled: Boolean
        get() = pledgeEnabled.isOn(config)

    override val pledgeDelayAfterRegMs: Long
        get() = TimeUnit.SECONDS.toMillis(normalDelayAfterRegSec.getValue(config).toLong())

    override val showPledgeBackgroundCheckText: Boolean
        get() = showBackgroundCheckText.isOn(config)

    override val backgroundCheckDisclosureDelayAfterRegMs: Long
        get() = TimeUnit.SECONDS.toMillis(backgroundCheckDisclosureDelayAfterRegSec.getValue(config).toLong())

    companion object {

        // Shared OFF default for both pledge flags.
        private val variant = BooleanVariant.OFF

        val pledgeEnabled = BooleanExperiment.create("safety.pledge.enabled", variant)

        // The default delay after registration is one day, which is 86,400 seconds and fits an
        // Int. This converts to 86,400,000 ms.
        val normalDelayAfterRegSec = IntegerExperiment.create(
            TimeUnit.DAYS.toSeconds(1).toInt(), "safety.pledge.delayAfterRegSec.normal"
        )

        // Has its own key but the same one-day default as the normal delay, so the two delays
        // match until either key is set.
        val backgroundCheckDisclosureDelayAfterRegSec = IntegerExperiment.create(
            TimeUnit.DAYS.toSeconds(1).toInt(),
            "safety.pledge.delayAfterRegSec.backgroundCheckDisclosure"
        )

        val intervalSec = IntegerExperiment.create(
            TimeUnit.DAYS.toSeconds(30).toInt(), "safety.pledge.intervalSec"
        )

        val showBackgroundCheckText = BooleanExperiment.create(
            "safety.pledge.showBackgroundCheckText", variant
        )
    }
}
