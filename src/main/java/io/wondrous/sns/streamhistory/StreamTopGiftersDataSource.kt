/*
 * Feeds PaginationDataSource with pages of top gifters for a single broadcast. The broadcast id is
 * fixed for each source instance. Page keys come from each page's nextPage, and the initial fetch
 * passes null instead.
 */
package io.wondrous.sns.streamhistory

import io.reactivex.Single
import io.wondrous.sns.PaginationDataSource
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.model.SnsStreamTopGiftersPage
import io.wondrous.sns.data.model.SnsTopGifter

class StreamTopGiftersDataSource(
    private val repository: StreamHistoryRepository,
    private val broadcastId: String
) : PaginationDataSource<String, SnsTopGifter, SnsStreamTopGiftersPage>() {

    override fun fetchPage(pageNumber: Int): Single<SnsStreamTopGiftersPage> = repository.getTopGiftersPage(broadcastId, pageNumber, null)

    override fun getNextKey(page: SnsStreamTopGiftersPage): String? = page.nextPage

    override fun getItems(page: SnsStreamTopGiftersPage): List<SnsTopGifter> = page.list

    override fun fetchPageSingle(pageNumber: Int, pageKey: String): Single<SnsStreamTopGiftersPage> = repository.getTopGiftersPage(broadcastId, pageNumber, pageKey)

    class Factory(
        private val repository: StreamHistoryRepository
    ) : PaginationDataSource.Factory<String, SnsTopGifter>() {

        // Captured into each new source by createSource, so assign the broadcast id first.
        // Existing sources keep the value they were built with.
        var broadcastId: String = ""

        override fun createSource(): PaginationDataSource<String, SnsTopGifter, SnsStreamTopGiftersPage> {
            return StreamTopGiftersDataSource(repository, broadcastId)
        }
    }
}
