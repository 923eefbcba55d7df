package io.wondrous.sns.leaderboard

import androidx.annotation.StringRes
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.LeaderboardPeriod

/**
 * The time slices a leaderboard is shown for, one per configured [LeaderboardPeriod]; only the
 * week's board resets on the configured day.
 */
enum class LeaderboardSlice(
    private val timePeriod: LeaderboardPeriod,
    @StringRes val labelResId: Int,
    val showResetAnnouncement: Boolean
) {
    TODAY(LeaderboardPeriod.TODAY, R.string.sns_leaderboard_slice_today, false),
    THIS_WEEK(LeaderboardPeriod.WEEK, R.string.sns_leaderboard_slice_week, true),
    ALL_TIME(LeaderboardPeriod.TOTAL, R.string.sns_leaderboard_slice_all, false),
    NOW(LeaderboardPeriod.NOW, R.string.sns_leaderboard_slice_now, false);

    /** A time slice belongs to no contest. */
    val contestId: String? get() = null

    /** The period as the leaderboard requests name it (the config's names). */
    fun period(): String = when (timePeriod) {
        LeaderboardPeriod.TODAY -> "today"
        LeaderboardPeriod.WEEK -> "week"
        LeaderboardPeriod.TOTAL -> "all"
        LeaderboardPeriod.NOW -> "now"
    }

    companion object {
        @JvmStatic
        fun from(period: LeaderboardPeriod): LeaderboardSlice = values().first { it.timePeriod == period }
    }
}
