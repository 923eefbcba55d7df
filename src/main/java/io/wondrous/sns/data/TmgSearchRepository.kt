/*
 * Builds search filters from the live config and profile streams, rebuilding them whenever either
 * stream emits. setFilters stores filters in the preference and then fires refreshSignal, which is
 * the stream clearFilters returns.
 */
package io.wondrous.sns.data

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.api.tmg.search.TmgSearchApi
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.data.search.LiveFiltersSource
import io.wondrous.sns.data.tmg.converter.TmgLiveSearchConverter

internal class TmgSearchRepository(
    private val api: TmgSearchApi,
    converter: TmgLiveSearchConverter,
    private val liveFiltersSource: LiveFiltersSource
) : SearchRepository {

    override fun getFilters(): Observable<SnsSearchFilters> = Observable.combineLatest(
        liveFiltersSource.liveConfig,
        liveFiltersSource.profile,
        BiFunction { config, profile ->
            liveFiltersSource.getFiltersWithHintStatus(config, profile)
        }
    )
        .switchMap { it }
        .onErrorReturnItem(SnsSearchFilters())
        .defaultIfEmpty(SnsSearchFilters())

    /**
     * hide() keeps callers from casting the result back to the signal and pushing into it.
     */
    override fun clearFilters(): Observable<Unit> = liveFiltersSource.refreshSignal.hide()

    override fun setFilters(searchFilters: SnsSearchFilters) {
        liveFiltersSource.preference.save(searchFilters)
        liveFiltersSource.refreshSignal.onNext(Unit)
    }
}
