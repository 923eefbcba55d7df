package io.wondrous.sns.data.parse

import cache.ExpiringCache
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.parse.ParseFunction
import io.wondrous.sns.api.parse.ParseVideoApi
import io.wondrous.sns.api.parse.model.ParseSnsTagDetails
import io.wondrous.sns.data.parse.converters.ParseModelConverter
import sns.tags.data.SnsTagsDataSource
import sns.tags.data.model.Tag
import java.util.concurrent.TimeUnit

class ParseTagsDataSource(
    api: ParseVideoApi,
    cacheFactory: ExpiringCache.Factory,
    val converter: ParseModelConverter
) : SnsTagsDataSource {

    val cacheStore: ExpiringCache<List<Tag>> = cacheFactory.create(TimeUnit.MINUTES.toMillis(5L))

    /**
     * The tags fetched last, while they are fresh; read again on every subscription.
     */
    val localTags: Maybe<List<Tag>> = cacheStore.get()

    val tags: Single<List<Tag>>

    /**
     * The request is assembled once, in the constructor, with empty params. The captured stack
     * therefore belongs to construction, not to each getTags call.
     */
    init {
        tags = ParseFunction("sns-video:getTags").single<List<ParseSnsTagDetails>>(api.parseClient)
            .map { converter.convertTags(it) }
            .doOnSuccess { cacheStore.set(it) }
    }

    /**
     * The remote Single is subscribed only when localTags completes empty. Its doOnSuccess then
     * writes the fetched tags to the cache.
     */
    override fun getTags(): Observable<List<Tag>> =
        localTags.switchIfEmpty(tags).toObservable()
}
