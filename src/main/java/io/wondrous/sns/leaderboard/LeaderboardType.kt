/*
 * Identifies which leaderboard to open, either a global sort or a contest by id; @Parcelize makes
 * both kinds Parcelable for bundles.
 */
package io.wondrous.sns.leaderboard

import android.os.Parcelable
import io.wondrous.sns.data.model.GlobalLeaderboardSort
import kotlinx.parcelize.Parcelize

sealed class LeaderboardType : Parcelable {

    @Parcelize
    data class Global(
        val leaderboardId: GlobalLeaderboardSort
    ) : LeaderboardType()

    @Parcelize
    data class Contest(
        val contestId: String
    ) : LeaderboardType()
}
