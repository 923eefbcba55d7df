/*
 * Each method fetches one page of stream history data from the API and converts each entry. It
 * drops entries the converter returns null for and wraps the rest with the response's next cursor
 * in a page model. No state is shared between the calls, and the calls can be made in any order.
 */
package io.wondrous.sns.data

import io.reactivex.Single
import io.wondrous.sns.api.tmg.streamhistory.TmgStreamHistoryApi
import io.wondrous.sns.data.model.SnsStreamHistoryPage
import io.wondrous.sns.data.model.SnsStreamNewFansPage
import io.wondrous.sns.data.model.SnsStreamTopGiftersPage
import io.wondrous.sns.data.model.SnsStreamViewersPage
import io.wondrous.sns.data.tmg.converter.TmgConverter

class TmgStreamHistoryRepository(
    private val streamHistoryApi: TmgStreamHistoryApi,
    private val converter: TmgConverter
) : StreamHistoryRepository {

    /**
     * broadcastId, limit and cursor go to the API unchanged. Paging continues by passing back the
     * nextCursor from the previous page.
     */
    override fun getTopGiftersPage(broadcastId: String, limit: Int, cursor: String?): Single<SnsStreamTopGiftersPage> {
        return streamHistoryApi.fetchTopGifters(broadcastId, limit, cursor).map { content ->
            SnsStreamTopGiftersPage(
                content.topGifters.mapNotNull { converter.convertStreamGifters(it) },
                content.metadata.nextCursor
            )
        }
    }

    override fun getNewFansPage(broadcastId: String, limit: Int, cursor: String?): Single<SnsStreamNewFansPage> {
        return streamHistoryApi.fetchNewFans(broadcastId, limit, cursor).map { content ->
            SnsStreamNewFansPage(
                content.newFansList.mapNotNull { converter.convertStreamFans(it) },
                content.metadata.nextCursor
            )
        }
    }

    override fun getViewersPage(broadcastId: String, limit: Int, cursor: String?): Single<SnsStreamViewersPage> {
        return streamHistoryApi.fetchViewers(broadcastId, limit, cursor).map { content ->
            SnsStreamViewersPage(
                content.viewers.mapNotNull { converter.convertStreamViewers(it) },
                content.metadata.nextCursor
            )
        }
    }

    /**
     * Unlike the other three pages, the history page takes no broadcastId.
     */
    override fun getHistoryPage(limit: Int, cursor: String?): Single<SnsStreamHistoryPage> {
        return streamHistoryApi.fetchHistory(limit, cursor).map { content ->
            SnsStreamHistoryPage(
                content.rewards.mapNotNull { converter.convertStreamHistory(it) },
                content.metadata.nextCursor
            )
        }
    }
}
