/*
 * Parcelable arguments for the main leaderboard screen. @Parcelize generates the parcel code, and
 * the defaults show all leaderboard types with no preselected leaderboard.
 */
package io.wondrous.sns.leaderboard.main

import android.os.Parcelable
import io.wondrous.sns.leaderboard.LeaderboardType
import kotlinx.parcelize.Parcelize

@Parcelize
data class LeaderboardMainFragmentArgs(
        val filterLeaderboard: LeaderboardTypeToShow = LeaderboardTypeToShow.ALL,
        val isLiveNowNavigateToStream: Boolean = true,
        val defaultLeaderboard: LeaderboardType? = null,
        val isBannerClickedByViewer: Boolean = true,
        val isDefaultActiveContestEnabled: Boolean = false
) : Parcelable
