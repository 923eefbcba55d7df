/*
 * Loads pages of date-night entries from `NextDateRepository` into the cached pagination base
 * class. Each response's `nextPage` string becomes the key for the following request. `Factory`
 * creates a source bound to a given pages cache.
 */
package io.wondrous.sns.nextdate.datenight

import io.reactivex.Single
import io.wondrous.sns.CachedPaginationDataSource
import io.wondrous.sns.PagesCache
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.model.SnsDateNightData
import io.wondrous.sns.data.model.SnsDateNightDatesPage

class DateNightDataSource(
    private val repository: NextDateRepository,
    cache: PagesCache<String, SnsDateNightData>
) : CachedPaginationDataSource<String, SnsDateNightData, SnsDateNightDatesPage>(cache) {

    override fun getNextKey(page: SnsDateNightDatesPage): String? {
        return page.nextPage
    }

    override fun getItems(page: SnsDateNightDatesPage): List<SnsDateNightData> {
        return page.list
    }

    /**
     * The first page is requested with a null key because there is no earlier response yet.
     */
    override fun fetchPage(page: Int): Single<SnsDateNightDatesPage> {
        return repository.getDateNightDatesPage(page, null)
    }

    override fun fetchPageSingle(page: Int, key: String): Single<SnsDateNightDatesPage> {
        // Later pages pass the previous response's nextPage value.
        return repository.getDateNightDatesPage(page, key)
    }

    /**
     * The factory holds the repository, so each source it creates shares that repository while
     * using the cache it is handed.
     */
    class Factory(private val repository: NextDateRepository) : CachedPaginationDataSource.Factory<String, SnsDateNightData>() {

        override fun createSource(cache: PagesCache<String, SnsDateNightData>): CachedPaginationDataSource<String, SnsDateNightData, *> {
            return DateNightDataSource(repository, cache)
        }
    }
}
