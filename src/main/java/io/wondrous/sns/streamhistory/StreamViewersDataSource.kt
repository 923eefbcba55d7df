/*
 * Loads the viewers of one broadcast page by page through PaginationDataSource hooks. The first
 * request has no key, later ones reuse the key taken from the previous page's nextPage, and all of
 * them carry the same broadcast id.
 */
package io.wondrous.sns.streamhistory

import io.reactivex.Single
import io.wondrous.sns.PaginationDataSource
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.model.SnsStreamViewersPage
import io.wondrous.sns.data.model.SnsViewer

class StreamViewersDataSource(
    private val repository: StreamHistoryRepository,
    private val broadcastId: String
) : PaginationDataSource<String, SnsViewer, SnsStreamViewersPage>() {

    override fun fetchPage(pageNumber: Int): Single<SnsStreamViewersPage> = repository.getViewersPage(broadcastId, pageNumber, null)

    override fun getNextKey(page: SnsStreamViewersPage): String? = page.nextPage

    override fun getItems(page: SnsStreamViewersPage): List<SnsViewer> = page.list

    override fun fetchPageSingle(pageNumber: Int, pageKey: String): Single<SnsStreamViewersPage> = repository.getViewersPage(broadcastId, pageNumber, pageKey)

    class Factory(
        private val repository: StreamHistoryRepository
    ) : PaginationDataSource.Factory<String, SnsViewer>() {

        // Copied into the source at creation time, so it has to hold the wanted broadcast before
        // the paging code asks for a new source.
        var broadcastId: String = ""

        override fun createSource(): PaginationDataSource<String, SnsViewer, SnsStreamViewersPage> {
            return StreamViewersDataSource(repository, broadcastId)
        }
    }
}
