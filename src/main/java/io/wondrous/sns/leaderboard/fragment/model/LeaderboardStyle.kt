/*
 * Holds the winner count and winner row colors for a leaderboard, and DEFAULT sets every value to
 * zero.
 */
package io.wondrous.sns.leaderboard.fragment.model

import androidx.annotation.ColorInt

import kotlin.jvm.JvmField

data class LeaderboardStyle(
        val winnersCount: Int,
        @ColorInt val winnerBgColor: Int,
        @ColorInt val winnerDividerColor: Int
) {
    companion object {
        /**
         * Exposes DEFAULT to Java as a static field.
         */
        @JvmField
        val DEFAULT = LeaderboardStyle(
                winnersCount = 0,
                winnerBgColor = 0,
                winnerDividerColor = 0)
    }
}
