/*
 * Pages through a stream's top gifters, new fans and viewers, and through the stream history.
 * Every call returns a Single of one page, sized by limit and picked by a nullable page token.
 */
package io.wondrous.sns.data

import io.reactivex.Single
import io.wondrous.sns.data.model.SnsStreamHistoryPage
import io.wondrous.sns.data.model.SnsStreamNewFansPage
import io.wondrous.sns.data.model.SnsStreamTopGiftersPage
import io.wondrous.sns.data.model.SnsStreamViewersPage

interface StreamHistoryRepository {

    fun getTopGiftersPage(streamId: String, limit: Int, pageToken: String?): Single<SnsStreamTopGiftersPage>

    fun getNewFansPage(streamId: String, limit: Int, pageToken: String?): Single<SnsStreamNewFansPage>

    fun getViewersPage(streamId: String, limit: Int, pageToken: String?): Single<SnsStreamViewersPage>

    /**
     * This is the only call here that takes no stream id.
     */
    fun getHistoryPage(limit: Int, pageToken: String?): Single<SnsStreamHistoryPage>
}
