/*
 * Models the rows of a leaderboard picker: section headers, global leaderboards, contests and an
 * empty state. Because the class is sealed, a when over it can cover every row kind without an
 * else branch. The companion holds the two fixed global entries.
 */
package io.wondrous.sns.leaderboard

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.renmezo.calrivex.R
import io.wondrous.sns.data.contests.SnsContest
import io.wondrous.sns.data.model.GlobalLeaderboardSort

sealed class LeaderboardSpinnerItem {
    data class Header(@StringRes val stringResId: Int) : LeaderboardSpinnerItem()

    /**
     * Describes one global leaderboard row with its colour, plain and coloured icons, label and a
     * string marker.
     */
    data class Global(
        val leaderboardType: GlobalLeaderboardSort,
        @ColorRes val imageBackgroundResourceId: Int,
        @DrawableRes val imageResourceId: Int,
        @DrawableRes val coloredImageResourceId: Int,
        @StringRes val textResourceId: Int,
        val logsMarker: String
    ) : LeaderboardSpinnerItem()

    /**
     * A contest row, together with whether the viewer has clicked its banner.
     */
    data class Contest(
        val snsContest: SnsContest,
        val isBannerClickedByViewer: Boolean
    ) : LeaderboardSpinnerItem()

    /**
     * Singleton row used when there is nothing else to show.
     */
    object EmptyView : LeaderboardSpinnerItem()

    companion object {
        @JvmField
        val mostPopular = Global(
            GlobalLeaderboardSort.POPULAR,
            R.color.sns_broadcast_follow_badge,
            R.drawable.sns_ic_star_white_micro,
            R.drawable.sns_ic_leader_popular,
            R.string.sns_leaderboard_tab_most_popular,
            "popular"
        )

        @JvmField
        val topDiamonds = Global(
            GlobalLeaderboardSort.DIAMONDS,
            R.color.sns_diamond_count_view_color,
            R.drawable.sns_ic_list_diamond_white,
            R.drawable.sns_ic_leader_diamond,
            R.string.sns_leaderboard_tab_top_diamonds,
            "diamonds"
        )
    }
}
