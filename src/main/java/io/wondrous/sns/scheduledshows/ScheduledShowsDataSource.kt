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
import zt.a_2

/**
 * Pages scheduled shows for one type, using the config's default social network when type is null.
 */
class ScheduledShowsDataSource(
    private val repository: ScheduledShowsRepository,
    configRepository: ConfigRepository,
    private val type: String?,
    private val deviceLocales: List<String>,
    private val searchRepository: SearchRepository,
    cache: PagesCache<String, ScheduledShow>
) : CachedPaginationDataSource<String, ScheduledShow>(cache) {

    /**
     * type is read when createSource runs, so each new source takes its value at that moment.
     */
    class Factory(
        private val repository: ScheduledShowsRepository,
        private val configRepository: ConfigRepository,
        private var type: String? = null,
        private val deviceLocales: List<String>,
        private val searchRepository: SearchRepository
    ) : CachedPaginationDataSource.Factory<String, ScheduledShow>() {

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

    // Falls back to "all" when the config stream completes without a value.
    private val defaultType: Single<String> =
        configRepository.liveConfig
            .map { it.config().defaultSocialNetwork() }
            .first("all")
            .subscribeOn(a_2.b())

    // Searched languages and device locales that the config supports, or none if there are none.
    private val supportedLanguages: Single<Option<List<String>>> =
        Observable.combineLatest(
            configRepository.liveConfig,
            searchRepository.filters.map { it.languages.filterNotNull() },
            BiFunction { config, languages ->
                (languages + deviceLocales)
                    .filter { config.config().supportedLanguages().contains(it) }
                    .takeIf { it.isNotEmpty() }
                    .toOption()
            }
        )
            .firstOrError()
            .subscribeOn(a_2.b())

    /**
     * Both lookups are cold Singles, so every page request reads config and search filters again;
     * the request waits for both. An explicit type overrides the default, and no matching language
     * sends null rather than an empty list.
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
                repository.getScheduledShows(type ?: defaultType, page, languages.orNull())
            }

    /**
     * Same lookups as fetchPage, but pageKey is passed along with the page number.
     */
    override fun loadPage(page: Int, pageKey: String): Single<Page<ScheduledShow>> =
        Single.zip(
            defaultType,
            supportedLanguages,
            BiFunction<String, Option<List<String>>, Pair<String, Option<List<String>>>> { type, languages ->
                Pair(type, languages)
            }
        ).flatMap { (defaultType, languages) ->
            repository.getScheduledShows(type ?: defaultType, page, languages.orNull(), pageKey)
        }

    override fun getPageKey(page: Page<ScheduledShow>): String = page.key

    override fun getItems(page: Page<ScheduledShow>): MutableList<ScheduledShow> = page.items
}
