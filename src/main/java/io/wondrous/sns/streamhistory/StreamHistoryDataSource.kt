/*
 * Supplies pages of stream history entries to PaginationDataSource, which drives loading through
 * these hooks. The first page is fetched without a key, and each later page passes its page number
 * along with the key read from the previous page's nextPage.
 */
package io.wondrous.sns.streamhistory

import io.reactivex.Single
import io.wondrous.sns.PaginationDataSource
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.model.SnsStreamHistoryData
import io.wondrous.sns.data.model.SnsStreamHistoryPage

class StreamHistoryDataSource(
    private val repository: StreamHistoryRepository
) : PaginationDataSource<String, SnsStreamHistoryData, SnsStreamHistoryPage>() {

    override fun fetchPage(pageNumber: Int): Single<SnsStreamHistoryPage> = repository.getHistoryPage(pageNumber, null)

    override fun getNextKey(page: SnsStreamHistoryPage): String? = page.nextPage

    override fun getItems(page: SnsStreamHistoryPage): List<SnsStreamHistoryData> = page.list

    override fun fetchPageSingle(pageNumber: Int, pageKey: String): Single<SnsStreamHistoryPage> = repository.getHistoryPage(pageNumber, pageKey)

    class Factory(
        private val repository: StreamHistoryRepository
    ) : PaginationDataSource.Factory<String, SnsStreamHistoryData>() {
        // Builds a fresh source over the same repository on every call.
        override fun createSource(): PaginationDataSource<String, SnsStreamHistoryData, SnsStreamHistoryPage> = StreamHistoryDataSource(repository)
    }
}
