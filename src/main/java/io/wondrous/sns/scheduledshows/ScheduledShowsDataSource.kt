/*
 * Loads pages of scheduled shows for the type given at construction, or for the first entry of the
 * live config's menu order when that type is null. Each fetch zips two Singles, the default type
 * and an optional language list built from config, search filters and device locales, and passes
 * both with the page number to getShowsList. Each response becomes a Page whose cursor is the key
 * for the following request. fetchPage sends no cursor and fetchPageSingle sends one. Factory
 * builds a new source around a given cache, handing over its current type.
 */
package io.wondrous.sns.scheduledshows

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.wondrous.sns.CachedPaginationDataSource
import io.wondrous.sns.PagesCache
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import org.funktionale.option.Option
import org.funktionale.option.toOption
import io.reactivex.schedulers.Schedulers

/**
 * Pages scheduled shows for one type, using the config's first menu entry when type is null.
 */
class ScheduledShowsDataSource(
    private val repository: ScheduledShowsRepository,
    configRepository: ConfigRepository,
    private val type: String?,
    private val deviceLocales: List<String>,
    private val searchRepository: SearchRepository,
    cache: PagesCache<String, ScheduledShow>
) : CachedPaginationDataSource<String, ScheduledShow, Page<ScheduledShow>>(cache) {

    /**
     * Holds the dependencies and a mutable type; changing type affects only sources created
     * afterwards, since each source receives the value at construction.
     */
    class Factory(
        private val repository: ScheduledShowsRepository,
        private val configRepository: ConfigRepository,
        var type: String? = null,
        private val deviceLocales: List<String>,
        private val searchRepository: SearchRepository
    ) : CachedPaginationDataSource.Factory<String, ScheduledShow>() {

        /**
         * Passes the factory's current type, so null still means the config default inside the new
         * source.
         */
        override fun createSource(cache: PagesCache<String, ScheduledShow>) =
            ScheduledShowsDataSource(
                repository,
                configRepository,
                type,
                deviceLocales,
                searchRepository,
                cache
            )
    }

    // Falls back to "all" when the config stream completes without a value or names no tab.
    private val defaultType: Single<String> =
        configRepository.liveConfig
            .map { it.getScheduledShowsConfig().menuOrder.firstOrNull() ?: "all" }
            .first("all")
            .subscribeOn(Schedulers.io())

    // Searched languages and device locales while the config filters shows by language, or none if there are none.
    private val supportedLanguages: Single<Option<List<String>>> =
        Observable.combineLatest(
            configRepository.liveConfig,
            searchRepository.getFilters().map { it.languages.filterNotNull() },
            BiFunction { config, languages ->
                (languages + deviceLocales)
                    .takeIf { config.getScheduledShowsConfig().languageFilterEnabled && it.isNotEmpty() }
                    .toOption()
            }
        )
            .firstOrError()
            .subscribeOn(Schedulers.io())

    /**
     * Requests without a cursor. Inside flatMap, type is the constructor value again and wins
     * whenever non-null. Example: with type null and menuOrder ["live", "soon"] the request uses
     * "live", and with an empty menuOrder it uses "all". A None language option is sent as null.
     * If either stream completes before both have emitted, firstOrError fails with
     * NoSuchElementException and so does this page.
     */
    override fun fetchPage(page: Int): Single<Page<ScheduledShow>> =
        Single.zip(
            defaultType,
            supportedLanguages,
            BiFunction<String, Option<List<String>>, Pair<String, Option<List<String>>>> { type, languages ->
                Pair(type, languages)
            }
        )
            .flatMap { (defaultType, languages) ->
                repository.getShowsList(type ?: defaultType, null, languages.orNull(), page).map { (shows, next) -> Page(shows, next) }
            }

    /**
     * Same resolution as fetchPage, but pageKey, the cursor taken from the previous page, is sent
     * so the repository continues from there.
     */
    override fun fetchPageSingle(page: Int, pageKey: String): Single<Page<ScheduledShow>> =
        Single.zip(
            defaultType,
            supportedLanguages,
            BiFunction<String, Option<List<String>>, Pair<String, Option<List<String>>>> { type, languages ->
                Pair(type, languages)
            }
        ).flatMap { (defaultType, languages) ->
            repository.getShowsList(type ?: defaultType, pageKey, languages.orNull(), page).map { (shows, next) -> Page(shows, next) }
        }

    /**
     * The response cursor becomes the next key unchanged and may be null.
     */
    override fun getNextKey(page: Page<ScheduledShow>): String? = page.cursor

    /**
     * Items are returned as the repository sent them, without filtering.
     */
    override fun getItems(page: Page<ScheduledShow>): List<ScheduledShow> = page.items
}
