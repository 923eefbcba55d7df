/*
 * Reads, clears and sets the search filters; setFilters returns nothing, so it gives no completion
 * signal.
 */
package io.wondrous.sns.data

import io.reactivex.Observable
import io.wondrous.sns.data.model.feed.SnsSearchFilters

interface SearchRepository {

    fun getFilters(): Observable<SnsSearchFilters>

    fun clearFilters(): Observable<Unit>

    fun setFilters(filter: SnsSearchFilters)
}
