package io.wondrous.sns.data

import cache.AnnouncementCache
import com.selvetor.verification.web.viewmodel.CachePutConsumer
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.announcement.TmgAnnouncementApi
import io.wondrous.sns.chat.input.CacheDeferredSupplier
import io.wondrous.sns.data.model.announcement.Announcement
import io.wondrous.sns.data.tmg.converter.TmgConverter

class TmgAnnouncementRepository(
    api: TmgAnnouncementApi,
    converter: TmgConverter,
    config: ConfigRepository,
    cache: AnnouncementCache<List<Announcement>>)
    : AnnouncementRepository {

    val api: TmgAnnouncementApi
    val converter: TmgConverter

    private val cacheAnnouncements: Observable<List<Announcement>>
    private val convertedRemoteAnnouncements: Observable<List<Announcement>>

    init {
        this.api = api
        this.converter = converter
        // Deferred, so the cache is read at each subscription rather than once at construction.
        cacheAnnouncements = Observable.defer<List<Announcement>>(
            CacheDeferredSupplier(
                cache,
                1
            )
        )

        // zipWith emits only once both the live config and the deferred page fetch have produced
        // an item; each zipped list then goes to CachePutConsumer with the cache.
        convertedRemoteAnnouncements = config
            .liveConfig
            .zipWith<List<Announcement>, List<Announcement>>(
                Observable.defer<List<Announcement>>(
                    PageDeferredSupplier(
                        this,
                        0
                    )
                ),
                ConfigZipFunction(this)
            ).doOnNext(
                CachePutConsumer(cache, 5)
            )
    }

    override fun getAnnouncements(): Observable<List<Announcement>> {
        // The remote chain runs only if the cache completes without emitting; replay(1).refCount()
        // shares one upstream while subscribers remain and hands late subscribers the last list.
        return cacheAnnouncements.switchIfEmpty(convertedRemoteAnnouncements).replay(1).refCount()
    }
}
