/*
 * Implements the placement interface while holding a config container, empty by default, and
 * exposes a deprecated "enabled" boolean experiment that defaults to off.
 */
package io.wondrous.sns.data.config

import io.wondrous.sns.data.config.internal.EmptyConfigContainer
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

class TmgVerificationBadgePlacementConfig(
        val config: ConfigContainer = EmptyConfigContainer()) : VerificationBadgePlacementConfig {
    companion object {
        @JvmField
        @Deprecated(message = "No longer used")
        val enabledExperiment =
                BooleanExperiment.create("enabled", BooleanVariant.OFF)
    }
}
