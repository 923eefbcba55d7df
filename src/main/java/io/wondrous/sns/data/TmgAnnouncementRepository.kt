/*
 * Serves announcements from an expiring cache. When the cache yields nothing, it fetches every
 * page from the API, converts each item, may append a feedback announcement and writes the result
 * back to the cache. Both sources are built once in init as deferred Observables, and
 * getAnnouncements chains them on each call.
 */
package io.wondrous.sns.data

import cache.ExpiringCache
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.api.tmg.announcement.TmgAnnouncementApi
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.model.announcement.Announcement
import io.wondrous.sns.data.model.announcement.FeedbackAnnouncement
import io.wondrous.sns.data.tmg.converter.TmgConverter

class TmgAnnouncementRepository(
    api: TmgAnnouncementApi,
    converter: TmgConverter,
    config: ConfigRepository,
    cache: ExpiringCache<List<Announcement>>)
    : AnnouncementRepository {

    val api: TmgAnnouncementApi
    val converter: TmgConverter

    private val cacheAnnouncements: Observable<List<Announcement>>
    private val convertedRemoteAnnouncements: Observable<List<Announcement>>

    init {
        this.api = api
        this.converter = converter
        // defer reads the cache again on each subscription rather than once at construction.
        cacheAnnouncements = Observable.defer<List<Announcement>> { cache.get().toObservable() }

        // The deferred fetch emits one list, so the zip emits at most once, pairing that list with
        // the first live config; doOnNext then stores it in the cache.
        convertedRemoteAnnouncements = config
            .liveConfig
            .zipWith<List<Announcement>, List<Announcement>>(
                Observable.defer<List<Announcement>> { fetchPage("").toObservable() },
                BiFunction<LiveConfig, List<Announcement>, List<Announcement>> { liveConfig, announcements ->
                    // The feed's feedback module comes last, as an announcement, while the config
                    // enables it (for English speakers only, if it says so).
                    val feedback = liveConfig.getVideoFeedConfig().feedbackConfig
                    // Example: if the module is enabled and English-only while the default locale
                    // is French, shown is false and the list is left unchanged.
                    val shown = feedback.isLiveFeedbackModuleEnabled &&
                        (!feedback.isLiveFeedbackModuleOnlyForEnglish || java.util.Locale.getDefault().language == "en")
                    if (shown) announcements + FeedbackAnnouncement(feedback.liveFeedbackModuleDestination) else announcements
                }
            ).doOnNext { cache.set(it) }
    }

    /**
     * This page and those after it, converted; announcements this client does not support are left out.
     */
    private fun fetchPage(cursor: String): io.reactivex.Single<List<Announcement>> =
        api.fetchAnnouncements(PAGE_SIZE, cursor).flatMap { page ->
            val announcements = page.items.mapNotNull { converter.convertAnnouncement(it, SIZE_BUCKET) }
            // Pages are fetched one after another. Each page's items come before the items of
            // later pages, and a failure on any page fails the whole list.
            val next = page.nextCursor
            if (next.isNullOrEmpty()) io.reactivex.Single.just(announcements)
            else fetchPage(next).map { announcements + it }
        }

    companion object {
        private const val PAGE_SIZE = 20

        /** The banner size asked for in the banner URL patterns. */
        private const val SIZE_BUCKET = "large"
    }

    override fun getAnnouncements(): Observable<List<Announcement>> {
        // The remote fetch runs only if the cache emits nothing. replay(1).refCount() shares one
        // upstream among the subscribers of the returned Observable and replays the last list to
        // them, but each call builds a new chain.
        return cacheAnnouncements.switchIfEmpty(convertedRemoteAnnouncements).replay(1).refCount()
    }
}
