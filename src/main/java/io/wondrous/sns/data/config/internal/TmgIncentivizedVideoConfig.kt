/*
 * Implements IncentivizedVideoConfig over a ConfigContainer and defines, in its companion,
 * experiments for a minimum price, a registration-day count and a tooltip toggle, all keyed under
 * incentivized-videos.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.IncentivizedVideoConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

internal class TmgIncentivizedVideoConfig(
        private val config: ConfigContainer = EmptyConfigContainer()
) : IncentivizedVideoConfig {
    /**
     * The companion creates these once for all instances, and each instance brings only its
     * container.
     */
    companion object {
        private val minPrice = IntegerExperiment.create(5, "incentivized-videos.minPrice")
        private val regDaysCount = IntegerExperiment.create(1, "incentivized-videos.regDaysCount")
        private val videoPlaceTooltipEnabled = BooleanExperiment.create("incentivized-videos.tooltipEnabled", BooleanVariant.OFF)
    }
}
