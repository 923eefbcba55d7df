package io.wondrous.sns.data

import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.model.SnsFanRecord
import io.wondrous.sns.data.model.SnsTopFansLeaderboardPage
import io.wondrous.sns.data.model.SnsTopFansLeaderboardViewer
import io.wondrous.sns.data.model.SnsTopFansSummary

/**
 * The top fans of streamers: by period, paged, and last week's.
 */
interface SnsLeaderboardsRepository {

    /** A page of [userId]'s top fans in [period]; a null [pageKey] asks for the first page. */
    fun getTopFans(userId: String, period: String, pageKey: String?, count: Int, broadcastId: String?): Single<SnsTopFansLeaderboardPage>

    fun getTopFansSummary(broadcastId: String?, period: String): Single<SnsTopFansSummary>

    fun getLastWeeksTopFans(userId: String): Single<List<SnsTopFansLeaderboardViewer>>

    /** The record of [userId] whose fans are listed: the broadcast they are live in, if any. */
    fun getFanRecord(userId: String): Observable<SnsFanRecord>
}
