/*
 * Serves diamond records and leaderboard pages, with a one-entry memory cache in front of the
 * leaderboards API for each. Each getter builds a key from its arguments and emits the cached
 * value if there is one. Otherwise it calls the API with the fixed "DMD" argument and converts the
 * response. The result is cached only when the period is not blank, and storing a new key evicts
 * the previous entry.
 */
package io.wondrous.sns.data

import io.reactivex.Maybe
import io.reactivex.Single
import io.wondrous.sns.api.tmg.leaderboards.TmgLeaderboardsApi
import io.wondrous.sns.api.tmg.leaderboards.response.DiamondsRecordResponse
import io.wondrous.sns.data.model.DiamondsRecord
import io.wondrous.sns.data.model.LeaderboardPage
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.tmg.converter.TmgConverter
import androidx.collection.LruCache

class TmgLeaderboardsRepository(
    private val mTmgLeaderboardsApi: TmgLeaderboardsApi,
    private val mConverter: TmgConverter
) : LeaderboardsRepository {

    /**
     * A maximum size of 1 means each cache keeps only the most recently stored key.
     */
    private val leaderboardCache = LruCache<String, LeaderboardPage>(1)
    private val recordCache = LruCache<String, DiamondsRecord>(1)

    override fun getDiamondsRecord(@TmgUserId tmgUserId: String, period: String): Single<DiamondsRecord> {
        val key = cacheKey(tmgUserId = tmgUserId, period = period)
        // Maybe.fromCallable completes empty when the cache returns null, which makes
        // switchIfEmpty run the API call. A cache hit never reaches the network.
        return Maybe.fromCallable<DiamondsRecord> { recordCache.get(key) }
                .switchIfEmpty(mTmgLeaderboardsApi.getDiamondsRecord(tmgUserId, "DMD", period)
                        .map { response -> response.toDiamondsRecord() }
                        .doOnSuccess {
                            // Results for a blank period are never stored, so those calls always
                            // go to the API.
                            if (period.isNotBlank()) {
                                recordCache.put(key, it)
                            }
                        })
    }

    override fun getLeaderboard(@TmgUserId
                                tmgUserId: String, period: String, targetId: String?, limit: Int, pageToken: String?): Single<LeaderboardPage> {
        val key = cacheKey(tmgUserId = tmgUserId, period = period, pageToken = pageToken)
        return Maybe.fromCallable<LeaderboardPage> { leaderboardCache.get(key) }
                .switchIfEmpty(mTmgLeaderboardsApi.getPersonalLeaderboard(tmgUserId, "DMD", period, targetId, limit, pageToken)
                        .map { response -> mConverter.convertLeaderboard(response) }
                        .doOnSuccess {
                            if (period.isNotBlank()) {
                                leaderboardCache.put(key, it)
                            }
                        })
    }

    companion object {

        /**
         * A null page token is written as the text "null". For example, user "u1" with period
         * "week" and no token gives "u1:DMD:week:null".
         */
        private fun cacheKey(@TmgUserId tmgUserId: String,
                             period: String, pageToken: String? = null): String = "$tmgUserId:DMD:$period:$pageToken"
    }
}

/**
 * Copies the response fields one-to-one into the domain record.
 */
private fun DiamondsRecordResponse.toDiamondsRecord() = DiamondsRecord(networkUserId, currency, period, score)
