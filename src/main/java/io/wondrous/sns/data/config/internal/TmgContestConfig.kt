/*
 * Exposes contest feature switches and timings as getters over a ConfigContainer, defaulting to an
 * empty one. Nothing is cached: each getter reads its experiment from config on every call, and
 * integer timings are widened to Long for callers.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant.OFF

class TmgContestConfig(private val config: ConfigContainer = EmptyConfigContainer()) {

    companion object {
        /**
         * These two are public, unlike the rest of the companion, so other code can resolve them
         * directly against a container.
         */
        val contestsEnabled = BooleanExperiment.create("contests.enabled", OFF)
        val contestsAssetsBaseUrl = StringExperiment.create("contests.assetsBaseUrl", null)

        private val streamerPlacementEnabled = BooleanExperiment.create("contests.streamerPlacementEnabled", OFF)
        private val viewerPlacementEnabled = BooleanExperiment.create("contests.viewerPlacementEnabled", OFF)
        private val battlesPlacementEnabled = BooleanExperiment.create("contests.battlesPlacementEnabled", OFF)

        private val streamShowNextTimeMs = IntegerExperiment.create(8000, "contests.streamShowNextTimeMs")

        private val diamondsToNextPlaceEnabled = BooleanExperiment.create("contests.diamondsToNextPlaceEnabled", OFF)
        private val diamondsToNextPlaceTimeMs = IntegerExperiment.create(20000, "contests.diamondsToNextPlaceTimeMs")

        private val resultsPopupInStreamEnabled = BooleanExperiment.create("contests.resultsPopupInStreamEnabled", OFF)

        /**
         * The default of 120000 comes back as 120000L from getLeaderboardTtl; the key spells TTL
         * in capitals while the field does not, so search by the key string.
         */
        private val leaderboardTtl = IntegerExperiment.create(120000,"contests.leaderboardTTL")
    }

    fun isEnabled() = contestsEnabled.isOn(config)
    fun isStreamerPlacementEnabled() = streamerPlacementEnabled.isOn(config)
    fun isViewerPlacementEnabled() = viewerPlacementEnabled.isOn(config)
    fun isBattlesPlacementEnabled() = battlesPlacementEnabled.isOn(config)
    /**
     * With no override, 8000 becomes 8000L; the widening happens after the Int is read, so the
     * stored value itself is limited to Int range.
     */
    fun getStreamShowNextTimeMs() = streamShowNextTimeMs.getValue(config).toLong()
    fun isDiamondsToNextPlaceEnabled() = diamondsToNextPlaceEnabled.isOn(config)
    fun getDiamondsToNextPlaceTimeMs() = diamondsToNextPlaceTimeMs.getValue(config).toLong()
    fun isResultsPopupInStreamEnabled() = resultsPopupInStreamEnabled.isOn(config)
    fun getLeaderboardTtl() = leaderboardTtl.getValue(config).toLong()
}
