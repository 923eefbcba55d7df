/*
 * Pages through one user's top-fans leaderboard for one period, reading from the leaderboards
 * repository. The shared pagination base requests the first page through fetchPage. It requests
 * each later page through fetchPageSingle, using the key that getNextKey takes from the previous
 * page. getItems pulls the rows out of every page.
 */
package io.wondrous.sns.fans

import io.reactivex.Single
import io.wondrous.sns.PaginationDataSource
import io.wondrous.sns.data.SnsLeaderboardsRepository
import io.wondrous.sns.data.model.SnsTopFansLeaderboardPage
import io.wondrous.sns.data.model.SnsTopFansLeaderboardViewer

class FansDataSource(
    val repository: SnsLeaderboardsRepository,
    val period: String,
    val userId: String
) : PaginationDataSource<String, SnsTopFansLeaderboardViewer, SnsTopFansLeaderboardPage>() {

    class Factory(val repository: SnsLeaderboardsRepository) :
        PaginationDataSource.Factory<String, SnsTopFansLeaderboardViewer>() {
        /**
         * Set period and userId before createSource runs, because each new source captures the
         * values present at that moment.
         */
        var period: String = ""
        var userId: String = ""

        override fun createSource(): PaginationDataSource<String, SnsTopFansLeaderboardViewer, SnsTopFansLeaderboardPage> {
            return FansDataSource(repository, period, userId)
        }
    }

    override fun getNextKey(page: SnsTopFansLeaderboardPage): String? =
        page.nextKey

    override fun getItems(page: SnsTopFansLeaderboardPage): List<SnsTopFansLeaderboardViewer> =
        page.items

    override fun fetchPage(count: Int): Single<SnsTopFansLeaderboardPage> {
        // A null key marks the first request, while later pages pass the key from the page before.
        return repository.getTopFans(userId, period, null, count, null)
    }

    override fun fetchPageSingle(count: Int, key: String): Single<SnsTopFansLeaderboardPage> {
        return repository.getTopFans(userId, period, key, count, null)
    }
}
