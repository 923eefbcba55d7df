/*
 * Pages through the new fans of one broadcast for PaginationDataSource. Every request carries the
 * broadcast id. The first request uses no page key, and later ones use the nextPage value of the
 * page before.
 */
package io.wondrous.sns.streamhistory

import io.reactivex.Single
import io.wondrous.sns.PaginationDataSource
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.model.SnsStreamNewFanData
import io.wondrous.sns.data.model.SnsStreamNewFansPage

class StreamNewFansDataSource(
    private val repository: StreamHistoryRepository,
    private val broadcastId: String
) : PaginationDataSource<String, SnsStreamNewFanData, SnsStreamNewFansPage>() {

    override fun fetchPage(pageNumber: Int): Single<SnsStreamNewFansPage> = repository.getNewFansPage(broadcastId, pageNumber, null)

    override fun getNextKey(page: SnsStreamNewFansPage): String? = page.nextPage

    override fun getItems(page: SnsStreamNewFansPage): List<SnsStreamNewFanData> = page.list

    override fun fetchPageSingle(pageNumber: Int, pageKey: String): Single<SnsStreamNewFansPage> = repository.getNewFansPage(broadcastId, pageNumber, pageKey)

    class Factory(
        private val repository: StreamHistoryRepository
    ) : PaginationDataSource.Factory<String, SnsStreamNewFanData>() {

        // Read only when createSource runs, so it must be set before a source is created. Changing
        // it later affects only sources created afterwards.
        var broadcastId: String = ""

        override fun createSource(): PaginationDataSource<String, SnsStreamNewFanData, SnsStreamNewFansPage> {
            return StreamNewFansDataSource(repository, broadcastId)
        }
    }
}
