/*
 * Holds a Component marker and a Module exposing initialValue zero.
 */
package io.wondrous.sns.leaderboard.main

interface LeaderboardMain {

    interface Component

    object Module {
        @JvmField
        val initialValue = 0
    }
}
