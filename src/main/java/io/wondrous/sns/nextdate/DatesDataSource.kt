/*
 * Supplies pages of next date entries to a cached pagination source. The first page is requested
 * with a null key, and each later page with the key taken from the previous page's nextPage; the
 * items come from the page's list.
 */
package io.wondrous.sns.nextdate

import io.reactivex.Single
import io.wondrous.sns.CachedPaginationDataSource
import io.wondrous.sns.PagesCache
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.model.SnsDateData
import io.wondrous.sns.data.model.SnsNextDateDatesPage

class DatesDataSource(
    private val repository: NextDateRepository,
    cache: PagesCache<String, SnsDateData>
) : CachedPaginationDataSource<String, SnsDateData, SnsNextDateDatesPage>(cache) {

    /**
     * Gives each new source the cache it is handed, and every source built by this factory shares
     * the repository passed here.
     */
    class Factory(private val repository: NextDateRepository) :
        CachedPaginationDataSource.Factory<String, SnsDateData>() {

        override fun createSource(cache: PagesCache<String, SnsDateData>): CachedPaginationDataSource<String, SnsDateData, *> {
            return DatesDataSource(repository, cache)
        }
    }

    override fun fetchPage(pageSize: Int): Single<SnsNextDateDatesPage> {
        return repository.getDatesPage(pageSize, null)
    }

    override fun getNextKey(page: SnsNextDateDatesPage): String? = page.nextPage

    override fun getItems(page: SnsNextDateDatesPage): List<SnsDateData> = page.list

    override fun fetchPageSingle(pageSize: Int, pageKey: String): Single<SnsNextDateDatesPage> {
        return repository.getDatesPage(pageSize, pageKey)
    }
}
