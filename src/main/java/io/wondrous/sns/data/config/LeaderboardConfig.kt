package io.wondrous.sns.data.config

import de.calrivex.core.utils.date.DayOfWeek
import io.wondrous.sns.data.model.LeaderboardPeriod

interface LeaderboardConfig {

    fun isEnabled(): Boolean

    /**
     * Star-projected list: elements come back as Any?, so callers must check or cast each item
     * themselves.
     */
    fun getItems(): ArrayList<*>

    fun isStreamerLeaderboardEnabled(): Boolean

    fun getPeriod(): LeaderboardPeriod

    fun isViewerLeaderboardEnabled(): Boolean

    fun isDailyEnabled(): Boolean

    fun isWeeklyEnabled(): Boolean

    fun isMonthlyEnabled(): Boolean

    fun isAllTimeEnabled(): Boolean

    fun getDayOfWeek(): DayOfWeek

    fun isShowRankEnabled(): Boolean

    fun isShowScoreEnabled(): Boolean

    fun isShowAvatarEnabled(): Boolean

}
