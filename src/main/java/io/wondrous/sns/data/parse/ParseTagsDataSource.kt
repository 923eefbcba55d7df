package io.wondrous.sns.data.parse

import cache.CacheStore
import com.selvetor.config.RemoteConfigSupplier
import consumers.TagsCacheWriter
import converters.ParseModelConverter
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.TraceFunction
import io.wondrous.sns.announcements.show.InitialFavoriteMapper
import io.wondrous.sns.broadcast.TagsMapper
import parseapi.ParseClient
import parseapi.ParseFunction
import parseapi.ParseVideoApi
import sns.tags.data.SnsTagsDataSource
import sns.tags.data.model.Tag
import unnamed.ClientActions
import unnamed.FunctionCalls
import unnamed.StackCapture
import unnamed.TraceWrapping

class ParseTagsDataSource(
    api: ParseVideoApi,
    cacheFactory: CacheStore.Factory,
    val converter: ParseModelConverter
) : SnsTagsDataSource {

    val cacheStore: CacheStore<List<Tag>> = CacheStore(0)

    /**
     * The store instance itself is wrapped, so the filter and mapper run again against it on every
     * subscription.
     */
    val localTags: Maybe<List<Tag>> = Single.just(cacheStore)
        .filter(androidx.room.f_2(5))
        .map(InitialFavoriteMapper(13))

    val tags: Single<List<Tag>>

    /**
     * The request is assembled once, in the constructor, with empty params. The captured stack
     * therefore belongs to construction, not to each getTags call.
     */
    init {
        val params = HashMap<String, Any>()
        val client = api.parseClient
        val trace = StackCapture.capture(client)
        val ready = ClientActions.toCompletable(RemoteConfigSupplier(client, 1)).e(client.scheduler())
        val call = FunctionCalls.call(ParseFunction("sns-video:getTags", params), ready)
        tags = TraceWrapping.wrap(call, call, TraceFunction(1, trace, ParseClient::class.java))
            .subscribeOn(Schedulers.io())
            .map(TagsMapper(this, 11))
            .doOnSuccess(TagsCacheWriter(this, 6))
    }

    /**
     * The remote Single is subscribed only when localTags completes empty. Its doOnSuccess then
     * writes the fetched tags back through TagsCacheWriter.
     */
    override fun getTags(): Observable<List<Tag>> =
        localTags.switchIfEmpty(tags).toObservable()
}
