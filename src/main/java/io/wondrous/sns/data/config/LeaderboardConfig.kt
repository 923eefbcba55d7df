/*
 * Read-only leaderboard settings: Boolean feature switches, the list of periods offered, a default
 * period, and an optional weekly reset day.
 */
package io.wondrous.sns.data.config

import de.calrivex.core.utils.date.DayOfWeek
import io.wondrous.sns.data.model.LeaderboardPeriod

interface LeaderboardConfig {
    fun isEnabledInStream(): Boolean
    fun isMostPopularEnabled(): Boolean
    fun isGlobalLeaderboardEnabled(): Boolean
    fun isShowWeeklyResetAnnouncement(): Boolean
    fun isShowLiveIndicator(): Boolean
    fun isPreviousWeekTopEnabled(): Boolean
    fun isPreviousWeekTopNoticeAvailable(): Boolean
    fun isLocationDisplay(): Boolean
    fun getTimeSlices(): ArrayList<LeaderboardPeriod>
    /**
     * May return null, so callers must handle a missing reset day.
     */
    fun getWeeklyResetDay(): DayOfWeek?
    fun getDefaultTimeSlice(): LeaderboardPeriod
    fun isShowContestTime(): Boolean
    fun isSwipeLiveContestLeaderboardEnabled(): Boolean
}
