/*
 * Contract shared by the contest and global leaderboard sources: streams for the user id, style
 * and item pages, plus paging state that reset returns to its start.
 */
package io.wondrous.sns.leaderboard.fragment.source

import io.reactivex.Observable
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardStyle
import io.wondrous.sns.leaderboard.LeaderboardSlice

interface LeaderboardSource {

    val currentUserId: Observable<String>

    val style: Observable<LeaderboardStyle>

    fun getItemVideoIds(item: LeaderboardItem.Item): Observable<List<String>>

    fun hasMore(): Boolean

    fun getCursor(): String?

    fun getIdsForItems(items: List<LeaderboardItem>?): Observable<List<String>>

    /**
     * Each call fetches one page from the source's current paging position.
     */
    fun loadItems(slice: LeaderboardSlice): Observable<List<LeaderboardItem>>

    fun getUserDetails(): SnsLeaderboardsUserDetails?

    fun reset()
}
