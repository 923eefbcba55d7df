package io.wondrous.sns.leaderboard.fragment.adapter

import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem

/** Diff callback for the rows of a global leaderboard. */
internal class GlobalItemCallback : UserItemCallback<LeaderboardItem.Global>()

/** Diff callback for the rows of a contest leaderboard. */
internal class ContestItemCallback : UserItemCallback<LeaderboardItem.Contest>()
