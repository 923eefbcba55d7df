package io.wondrous.sns.nextdate.datenight

import io.reactivex.c0_2
import io.wondrous.sns.CachedPaginationDataSource
import io.wondrous.sns.PagesCache
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.model.SnsDateNightData
import io.wondrous.sns.data.model.SnsDateNightDatesPage

internal class DateNightDataSource(
    private val repository: NextDateRepository,
    cache: PagesCache<String, SnsDateNightData>
) : CachedPaginationDataSource(cache) {

    /**
     * Every response handled here must be an SnsDateNightDatesPage, or these casts throw.
     */
    override fun getNextPageKey(response: Any): Any? {
        return (response as SnsDateNightDatesPage).nextPage
    }

    override fun getPageItems(response: Any): List<SnsDateNightData> {
        return (response as SnsDateNightDatesPage).list
    }

    /**
     * The first page is requested without a key.
     */
    override fun fetchPage(page: Int): c0_2<SnsDateNightDatesPage> {
        return repository.getDateNightDatesPage(page, null)
    }

    override fun fetchPageByKey(page: Int, key: Any): c0_2<*> {
        // Later pages pass the previous response's nextPage value, cast to String.
        return repository.getDateNightDatesPage(page, key as String)
    }

    class Factory(private val repository: NextDateRepository) : CachedPaginationDataSource.Factory<String, SnsDateNightData>() {

        override fun createSource(cache: PagesCache<String, SnsDateNightData>): CachedPaginationDataSource {
            return DateNightDataSource(repository, cache)
        }
    }
}
