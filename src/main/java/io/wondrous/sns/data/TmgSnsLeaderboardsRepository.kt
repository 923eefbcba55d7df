/*
 * Builds the top-fans views from a diamond leaderboards repository and a video repository. Fan
 * pages and last week's list both come from getLeaderboard and are turned into diamond-pill
 * viewers by toViewers. The summary first resolves the broadcast to its streamer's details, then
 * reads that streamer's diamond record for the period. getFanRecord turns any error into a record
 * with no broadcast.
 */
package io.wondrous.sns.data

import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.model.LeaderboardPage
import io.wondrous.sns.data.model.SnsFanRecord
import io.wondrous.sns.data.model.SnsPillType
import io.wondrous.sns.data.model.SnsTopFansLeaderboardPage
import io.wondrous.sns.data.model.SnsTopFansLeaderboardViewer
import io.wondrous.sns.data.model.SnsTopFansSummary

/**
 * A streamer's top fans are its personal diamonds leaderboard ([LeaderboardsRepository]): the
 * users whose gifts brought it the most diamonds in a period. A broadcast's summary is its
 * streamer's diamonds record; the user's live broadcast comes from [videos].
 */
class TmgSnsLeaderboardsRepository(
    private val leaderboards: LeaderboardsRepository,
    private val videos: VideoRepository
) : SnsLeaderboardsRepository {

    /**
     * No target user is sent and broadcastId isn't used. pageKey is passed as the cursor, so null
     * asks for the first page.
     */
    override fun getTopFans(userId: String, period: String, pageKey: String?, count: Int, broadcastId: String?): Single<SnsTopFansLeaderboardPage> =
        leaderboards.getLeaderboard(userId, period, null, count, pageKey)
            .map { page -> SnsTopFansLeaderboardPage(page.toViewers(), page.nextCursor) }

    /**
     * A null broadcastId throws as soon as this is called, while a broadcast without user details
     * fails the Single inside flatMap.
     */
    override fun getTopFansSummary(broadcastId: String?, period: String): Single<SnsTopFansSummary> =
        videos.getBroadcastInfo(requireNotNull(broadcastId))
            .flatMap { broadcast -> leaderboards.getDiamondsRecord(requireNotNull(broadcast.userDetails).tmgUserId, period) }
            .map { record -> SnsTopFansSummary(period, record.score) }

    /**
     * Only the first page is read, capped at 3 fans.
     */
    override fun getLastWeeksTopFans(userId: String): Single<List<SnsTopFansLeaderboardViewer>> =
        leaderboards.getLeaderboard(userId, LAST_WEEK, null, LAST_WEEKS_TOP, null).map { it.toViewers() }

    /**
     * An inactive broadcast or any error yields a record whose broadcast is null.
     */
    override fun getFanRecord(userId: String): Observable<SnsFanRecord> =
        videos.getBroadcastByUserId(userId)
            .map { SnsFanRecord(it.takeIf { broadcast -> broadcast.isActive }) }
            .onErrorReturn { SnsFanRecord(null) }
            .toObservable()

    /**
     * Each item keeps its score and user details, and the pill type is always DIAMONDS.
     */
    private fun LeaderboardPage.toViewers() = items.map { SnsTopFansLeaderboardViewer(it.score, it.userDetails, SnsPillType.DIAMONDS) }

    /**
     * The period name sent for last week, and how many of its top fans are asked for.
     */
    private companion object {
        const val LAST_WEEK = "LAST_WEEK"
        const val LAST_WEEKS_TOP = 3
    }
}
