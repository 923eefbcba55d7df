/*
 * Declares an empty interface for leaderboard tracking that has no members.
 */
package io.wondrous.sns.leaderboard.tracking

interface LeaderboardTrackerModule
