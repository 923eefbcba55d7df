/*
 * Answers leaderboard feature questions by reading companion-defined experiments from a
 * ConfigContainer on each call. Most methods return a boolean flag directly, while string values
 * are parsed into LeaderboardPeriod or DayOfWeek through fixed lowercase tables.
 * LegacyHostAppConfig is used only in the in-stream fallback, and one availability check combines
 * two flags.
 */
package io.wondrous.sns.data.config.internal

import de.calrivex.core.utils.date.DayOfWeek

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.LeaderboardConfig
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import io.wondrous.sns.data.model.LeaderboardPeriod

class TmgLeaderboardConfig(
    private val legacyHostAppConfig: LegacyHostAppConfig,
    private val config: ConfigContainer = EmptyConfigContainer()
) : LeaderboardConfig {
    companion object {
        private val enabledInStream = BooleanExperiment.create("leaderboard.enabledInStream", BooleanVariant.ON)
        private val mostPopularEnabled = BooleanExperiment.create("leaderboard.mostPopularEnabled", BooleanVariant.OFF)
        private val previousWeekTopEnabled = BooleanExperiment.create("leaderboard.previousWeekTopEnabled", BooleanVariant.OFF)
        private val defaultTimeSlice = StringExperiment.create("leaderboard.defaultTimeSlice", "today")
        private val timeSlices = StringListExperiment.create("leaderboard.leaderboardTimeSlices", listOf("today", "week", "all", "now"))
        private val previousWeekTopNoticeModalEnabled = BooleanExperiment.create("leaderboard.previousWeekTopNoticeModalEnabled", BooleanVariant.OFF)
        private val showWeeklyResetAnnouncement = BooleanExperiment.create("leaderboard.showWeeklyResetAnnouncement", BooleanVariant.OFF)
        private val locationDisplay = BooleanExperiment.create("leaderboard.locationDisplay", BooleanVariant.ON)
        private val weeklyResetDay = StringExperiment.create("leaderboard.weeklyResetDay", "")
        private val showLiveIndicator = BooleanExperiment.create("leaderboard.showLiveIndicator", BooleanVariant.OFF)
        private val showContestTime = BooleanExperiment.create("leaderboard.showContestTime", BooleanVariant.OFF)
        private val swipeLiveContestLeaderboardEnabled = BooleanExperiment.create("leaderboard.swipeLiveContestLeaderboardEnabled", BooleanVariant.OFF)
        private val globalLeaderboardEnabled = BooleanExperiment.create("leaderboard.globalLeaderboardEnabled", BooleanVariant.ON)

        /**
         * Shared parser for the slice list and the default slice: all maps to TOTAL and now to
         * NOW. Null or any other text, including a different case, gives null, so each caller
         * decides its own fallback.
         */
        private fun parseTimeSlice(slice: String?): LeaderboardPeriod? = when (slice) {
            "today" -> LeaderboardPeriod.TODAY
            "week" -> LeaderboardPeriod.WEEK
            "all" -> LeaderboardPeriod.TOTAL
            "now" -> LeaderboardPeriod.NOW
            else -> null
        }
    }

    override fun isEnabledInStream(): Boolean {
        // Fallback used when the experiment has no value: notify the host app config, then report
        // enabled, the flag's default
        return enabledInStream.isOnWithDefault(config) {
            legacyHostAppConfig.onRefresh()
            true
        }
    }

    override fun isMostPopularEnabled(): Boolean = mostPopularEnabled.isOn(config)
    override fun isGlobalLeaderboardEnabled(): Boolean = globalLeaderboardEnabled.isOn(config)

    override fun isShowWeeklyResetAnnouncement(): Boolean = showWeeklyResetAnnouncement.isOn(config)

    override fun isShowLiveIndicator(): Boolean = showLiveIndicator.isOn(config)

    override fun isPreviousWeekTopEnabled(): Boolean = previousWeekTopEnabled.isOn(config)

    /**
     * Requires both the previous-week-top flag and the notice modal flag; when the first is off,
     * the modal flag is not read, so off and on gives false.
     */
    override fun isPreviousWeekTopNoticeAvailable(): Boolean =
        isPreviousWeekTopEnabled() && previousWeekTopNoticeModalEnabled.isOn(config)

    override fun isLocationDisplay(): Boolean = locationDisplay.isOn(config)

    // Unknown time slice names are skipped
    override fun getTimeSlices(): ArrayList<LeaderboardPeriod> = ArrayList<LeaderboardPeriod>().apply {
        for (string in timeSlices.getValue(config))
            // The elvis with continue skips the add for unparsed names, so week, bogus, now gives
            // [WEEK, NOW]. Order follows the config, duplicates are kept, and a fresh list is
            // built on each call.
            add(parseTimeSlice(string) ?: continue)
    }

    /**
     * Only the seven exact lowercase day names match; any other value, including the experiment's
     * fallback and capitalised names such as Monday, returns null.
     */
    override fun getWeeklyResetDay(): DayOfWeek? = when (weeklyResetDay.getValue(config)) {
        "monday" -> DayOfWeek.MONDAY
        "tuesday" -> DayOfWeek.TUESDAY
        "wednesday" -> DayOfWeek.WEDNESDAY
        "thursday" -> DayOfWeek.THURSDAY
        "friday" -> DayOfWeek.FRIDAY
        "saturday" -> DayOfWeek.SATURDAY
        "sunday" -> DayOfWeek.SUNDAY
        else -> null
    }

    /**
     * Unlike getTimeSlices, an unparsed value falls back to TODAY instead of being dropped, so all
     * gives TOTAL while yesterday gives TODAY, and the result is never null.
     */
    override fun getDefaultTimeSlice(): LeaderboardPeriod = parseTimeSlice(defaultTimeSlice.getValue(config))
        ?: LeaderboardPeriod.TODAY

    override fun isShowContestTime(): Boolean = showContestTime.isOn(config)

    override fun isSwipeLiveContestLeaderboardEnabled(): Boolean =
        swipeLiveContestLeaderboardEnabled.isOn(config)
}
