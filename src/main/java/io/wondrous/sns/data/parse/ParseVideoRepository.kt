/*
 * Serves live broadcasts from Parse cloud functions through Rx types. Each request builds a
 * ParseFunction with a function name and a parameter map, runs it on videoApi.parseClient, and
 * turns the reply into models with converter. The abstract base handles the two discover requests
 * and sends their errors through createCollectionMapper. The subclass sends every request through
 * call, then through video for a single broadcast, or through collection and page for a feed page.
 * Broadcasts returned by video and collection are written into the shared videos map, so
 * getCachedVideo only finds ids that one of those paths has already loaded.
 */
package io.wondrous.sns.data.parse

import android.location.Location
import io.reactivex.Completable
import io.reactivex.functions.Function
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.parse.ParseFunction
import io.wondrous.sns.api.parse.ParseVideoApi
import io.wondrous.sns.api.parse.model.ParseBroadcastPermissions
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.data.model.BroadcastPrivacy
import io.wondrous.sns.data.model.ObjectCollection
import io.wondrous.sns.data.model.PaginatedResult
import io.wondrous.sns.data.model.SnsBroadcastPermissions
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.VideoDetailsData
import io.wondrous.sns.data.model.VodMetadataItem
import io.wondrous.sns.data.model.broadcast.report.ReportBroadcastData
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.discover.DiscoverItem
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.data.parse.converters.ParseModelConverter
import io.wondrous.sns.data.parse.util.ParseUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Implements the two discover requests of VideoRepository, and the subclass supplies the rest.
 * Both constructor values are exposed as plain JVM fields, and the subclass reads them for every
 * call it makes.
 */
abstract class ParseVideoRepositoryKt(
        @JvmField val videoApi: ParseVideoApi,
        @JvmField val converter: ParseModelConverter
) : VideoRepository {
    /**
     * Sends one getDiscoverBroadcastsByCategory call with source, score and pageSize, then puts
     * the filter query map on top. Because putAll runs last, a filter entry with one of those keys
     * replaces the fixed value. When toQueryMap yields null, only the three fixed parameters are
     * sent. The result is a Flowable of one page or an error.
     */
    override fun searchVideos(score: String, pageSize: Int, source: String, filters: SnsSearchFilters?): Flowable<Page<MetadataItem>> {
        val queryMap = ParseUtil.toQueryMap(filters)
        val function = ParseFunction(PARSE_FUNCTION_GET_BROADCASTS)
        function.params[PARSE_PARAMETER_SOURCE] = source
        function.params[PARSE_PARAMETER_SCORE] = score
        function.params[PARSE_PARAMETER_PAGE_SIZE] = pageSize
        queryMap?.let { function.params.putAll(it) }
        // single asks for a map, and toFlowable makes it a one-item Flowable, so the chain below
        // runs once.
        val response = function.single<Map<String, Any>>(videoApi.parseClient).toFlowable()
        val objects = response.map(converter::toObject)
        val collections = objects.map { dataObject -> dataObject.toModel() }
        // onErrorReturn covers failures of the request and of the two conversions above, but not
        // of the toScoredCollection step below. createCollectionMapper's function throws instead
        // of returning a value, so RxJava 2 ends the stream with a CompositeException that holds
        // both the original error and the converted one.
        val handled = collections.onErrorReturn(createCollectionMapper())
        return handled.map { converter.toScoredCollection(it) }
    }

    // Shared fallback used by both discover requests when the call fails
    fun <T> createCollectionMapper(): Function<Throwable, T> {
        // The returned Function never produces a T: it always throws the converter's exception for
        // the incoming throwable, so T only lets it fit any onErrorReturn. Each call creates a new
        // Function.
        return Function { throwable ->
            throw converter.toException(throwable)
        }
    }

    /**
     * Translates each requested tab into the server's tab name, then sends the names with the
     * cursor and the filter entries in one getDiscoverCategories call. The order and any
     * duplicates of liveFeedTabs are kept, and an empty list sends an empty tab list.
     */
    override fun getDiscoverFeed(liveFeedTabs: List<LiveFeedTab>, cursor: String, filters: SnsSearchFilters?): Flowable<Page<DiscoverItem>> {
        // Example: [FOR_YOU, NEARBY, FOR_YOU] becomes ["forYou", "nearby", "forYou"]. Any
        // LiveFeedTab that falls to else is left out rather than sent as null.
        val tabs = liveFeedTabs.mapNotNull {
            when (it) {
                LiveFeedTab.FOLLOWING -> "following"
                LiveFeedTab.FOR_YOU -> "forYou"
                LiveFeedTab.NEARBY -> "nearby"
                LiveFeedTab.NEWEST -> "new"
                LiveFeedTab.NEXT_DATE -> "nextDate"
                LiveFeedTab.TRENDING -> "trending"
                LiveFeedTab.LEADERBOARDS -> "leaderboards"
                LiveFeedTab.BATTLES -> "battles"
                LiveFeedTab.DISCOVER -> "discover"
                LiveFeedTab.FOLLOWING_MARQUEE -> "following_marquee"
                else -> null
            }
        }
        val queryMap = ParseUtil.toQueryMap(filters)
        val function = ParseFunction(PARSE_FUNCTION_GET_DISCOVER)
        function.params[PARSE_PARAMETER_LIVE_FEED_TABS] = tabs
        function.params[PARSE_PARAMETER_CURSOR] = cursor
        // Filter entries are added after tabs and cursor, so a filter key equal to "liveFeedTabs"
        // or "cursor" would overwrite those values.
        queryMap?.let { function.params.putAll(it) }
        // The reply is a list of maps, which is converted as a whole and emitted as one item.
        val response = function.single<List<Map<String, Any>>>(videoApi.parseClient).toFlowable()
        val items = response.map(converter::toObject)
        // Errors from the request or from toObject end the stream with the same CompositeException
        // as in searchVideos.
        return items.onErrorReturn(createCollectionMapper())
    }

    /**
     * These names are private to this class, and the subclass declares its own copies of the
     * cursor, source and pageSize keys.
     */
    companion object {
        // Parse Functions
        private const val PARSE_FUNCTION_GET_BROADCASTS = "sns-video:getDiscoverBroadcastsByCategory"
        private const val PARSE_FUNCTION_GET_DISCOVER = "sns-video:getDiscoverCategories"
        // Parse Function Parameters
        private const val PARSE_PARAMETER_LIVE_FEED_TABS = "liveFeedTabs"
        private const val PARSE_PARAMETER_CURSOR = "cursor"
        private const val PARSE_PARAMETER_SCORE = "score"
        private const val PARSE_PARAMETER_SOURCE = "source"
        private const val PARSE_PARAMETER_PAGE_SIZE = "pageSize"
    }
}

/**
 * The live library's broadcasts from the Parse server's video functions: one broadcast by its id
 * or its streamer, the feeds (each a [PARSE_FUNCTION_GET_FEED] call naming its feed, paged by
 * cursor) and what a viewer or streamer does with a broadcast. The broadcasts loaded last are kept
 * by their id for [getCachedVideo].
 */
class ParseVideoRepository(
        videoApi: ParseVideoApi,
        converter: ParseModelConverter
) : ParseVideoRepositoryKt(videoApi, converter) {

    /**
     * Broadcasts by objectId, written by video and collection on every successful load and read by
     * getCachedVideo. A later load of the same id replaces the earlier entry, and nothing here
     * removes entries. ConcurrentHashMap allows Rx callbacks on different threads to write to it
     * at the same time.
     */
    private val videos = ConcurrentHashMap<String, Broadcast2>()

    /** Calls [name] with the [params] that are not null; a failure is the converter's exception. */
    private fun <T : Any> call(name: String, vararg params: Pair<String, Any?>): Single<T> {
        // A fresh function per call, so the parameters of one request never carry over into
        // another.
        val function = ParseFunction(name)
        // Null values are skipped, so the key is absent instead of sent as null; for example,
        // getBroadcastHistory with a null cursor sends no cursor key. Pairs are applied in order,
        // so a later pair with the same key overwrites an earlier one.
        params.forEach { (key, value) -> if (value != null) function.params[key] = value }
        // The onErrorResumeNext below replaces any failure of the request with
        // converter.toException(error), so subscribers see only the converted exception.
        return function.single<T>(videoApi.parseClient)
                .onErrorResumeNext { error: Throwable -> Single.error(converter.toException(error)) }
    }

    /**
     * For a single broadcast, the reply map is converted with toBroadcast and cached under its
     * objectId inside map. The cache is therefore updated before any subscriber receives the
     * broadcast.
     */
    private fun video(name: String, vararg params: Pair<String, Any?>): Single<Broadcast2> =
            call<Map<String, Any>>(name, *params).map { converter.toBroadcast(it).also { video -> videos[video.objectId] = video } }

    /**
     * Sends the feed name first, then the caller's pairs, then the filter entries (none when
     * toQueryMap gives null). By call's ordering rule, a filter entry named feed or cursor would
     * override the earlier pair. On success, each broadcast in the returned collection is cached
     * in videos.
     */
    private fun collection(feed: String, filters: SnsSearchFilters?, vararg params: Pair<String, Any?>): Single<ObjectCollection> =
            call<Map<String, Any>>(PARSE_FUNCTION_GET_FEED, PARSE_PARAMETER_FEED to feed, *params,
                    *ParseUtil.toQueryMap(filters).orEmpty().toList().toTypedArray())
                    .map { converter.toObject(it).toModel() }
                    .doOnSuccess { collection -> collection.objects.forEach { videos[it.objectId] = it } }

    /** One page of [feed]: its broadcasts with their metadata and the next page's cursor. */
    private fun page(feed: String, filters: SnsSearchFilters?, vararg params: Pair<String, Any?>): Single<Page<MetadataItem>> =
            collection(feed, filters, *params).map { converter.toScoredCollection(it) }

    /**
     * Sends cursor, page size and the location's latitude and longitude, then wraps each page item
     * as a VodMetadataItem and keeps the page's cursor. Example: a page of 3 items with cursor
     * "c2" becomes a PaginatedResult of 3 VodMetadataItems with cursor "c2".
     */
    private fun nearby(feed: String, cursor: String, limit: Int, location: Location, filters: SnsSearchFilters?): Flowable<PaginatedResult<VodMetadataItem>> =
            page(feed, filters, PARSE_PARAMETER_CURSOR to cursor, PARSE_PARAMETER_PAGE_SIZE to limit,
                    "latitude" to location.latitude, "longitude" to location.longitude)
                    .map { page -> PaginatedResult(page.items.map { VodMetadataItem(it.broadcast, it.metadata) }, page.cursor) }
                    .toFlowable()

    override fun getBroadcastInfo(broadcastId: String): Single<Broadcast2> =
            video(PARSE_FUNCTION_GET_BROADCAST, PARSE_PARAMETER_BROADCAST_ID to broadcastId)

    /**
     * Reads only the cache, never the server. It returns null when broadcastId is null or when no
     * video, collection or page call has loaded that id yet.
     */
    override fun getCachedVideo(broadcastId: String?): Broadcast2? = broadcastId?.let { videos[it] }

    override fun getBroadcastByUserId(userId: String): Single<Broadcast2> =
            video(PARSE_FUNCTION_GET_USER_BROADCAST, PARSE_PARAMETER_USER_ID to userId)

    /**
     * Uses the user feed without filters and returns only the broadcasts, dropping the cursor.
     * They are cached like the broadcasts of any feed.
     */
    override fun getBroadcasts(userId: String): Single<List<Broadcast2>> =
            collection(FEED_USER, null, PARSE_PARAMETER_USER_ID to userId).map { it.objects }

    override fun observeVideos(filters: SnsSearchFilters, cursor: String): Flowable<out Any?> =
            page(FEED_ALL, filters, PARSE_PARAMETER_CURSOR to cursor).toFlowable()

    override fun observeSearchVideos(maxResults: Int, term: String): Flowable<out Any?> =
            page(FEED_SEARCH, null, PARSE_PARAMETER_PAGE_SIZE to maxResults, PARSE_PARAMETER_TERM to term).toFlowable()

    /**
     * observeNearbyVideos and searchNearbyVideos below send this same nearby request with the same
     * arguments.
     */
    override fun observeNearbyBroadcasts(cursor: String, limit: Int, location: Location, filters: SnsSearchFilters): Flowable<PaginatedResult<VodMetadataItem>> =
            nearby(FEED_NEARBY, cursor, limit, location, filters)

    override fun observeNearbyVideos(cursor: String, limit: Int, location: Location, filters: SnsSearchFilters): Flowable<PaginatedResult<VodMetadataItem>> =
            nearby(FEED_NEARBY, cursor, limit, location, filters)

    override fun searchNearbyVideos(cursor: String, limit: Int, location: Location, filters: SnsSearchFilters): Flowable<PaginatedResult<VodMetadataItem>> =
            nearby(FEED_NEARBY, cursor, limit, location, filters)

    /**
     * Always sends the fixed cursor "0" and keeps only the items, so the caller gets one list and
     * no cursor for a next page.
     */
    override fun observeLocationVideos(maxResults: Int, location: Location, filters: SnsSearchFilters): Flowable<List<VodMetadataItem>> =
            nearby(FEED_LOCATION, "0", maxResults, location, filters).map { it.items }

    override fun getLocationVideos(cursor: String, limit: Int, location: Location, filters: SnsSearchFilters): Flowable<PaginatedResult<VodMetadataItem>> =
            nearby(FEED_LOCATION, cursor, limit, location, filters)

    override fun observeVideosByTag(term: String, maxResults: Int, filters: SnsSearchFilters): Flowable<out Any?> =
            page(FEED_TAG, filters, PARSE_PARAMETER_TERM to term, PARSE_PARAMETER_PAGE_SIZE to maxResults).toFlowable()

    /**
     * Asks for history by user id only, sending no cursor or page size.
     */
    override fun fetchVideoHistory(localUserId: String): Single<out Any?> =
            page(FEED_HISTORY, null, PARSE_PARAMETER_USER_ID to localUserId)

    /**
     * Sends the all feed with only the filter entries, with no cursor or page size.
     */
    override fun observeFilteredVideos(filters: SnsSearchFilters): Flowable<out Any?> =
            page(FEED_ALL, filters).toFlowable()

    override fun getTopVideos(count: Int, cursor: String, userId: String): Single<out Any?> =
            page(FEED_TOP, null, PARSE_PARAMETER_PAGE_SIZE to count, PARSE_PARAMETER_CURSOR to cursor, PARSE_PARAMETER_USER_ID to userId)

    override fun getVideoPage(count: Int, cursor: String, userId: String): Single<out Any?> =
            page(FEED_ALL, null, PARSE_PARAMETER_PAGE_SIZE to count, PARSE_PARAMETER_CURSOR to cursor, PARSE_PARAMETER_USER_ID to userId)

    override fun observeTrending(count: Int, cursor: String, localUserId: String): Flowable<out Any?> =
            page(FEED_TRENDING, null, PARSE_PARAMETER_PAGE_SIZE to count, PARSE_PARAMETER_CURSOR to cursor, PARSE_PARAMETER_USER_ID to localUserId).toFlowable()

    override fun getSuggestedVideos(localUserId: String): Single<out Any?> =
            page(FEED_SUGGESTED, null, PARSE_PARAMETER_USER_ID to localUserId)

    override fun getTopicVideos(userId: String, cursor: String, count: Int): Single<out Any?> =
            page(FEED_TOPIC, null, PARSE_PARAMETER_USER_ID to userId, PARSE_PARAMETER_CURSOR to cursor, PARSE_PARAMETER_PAGE_SIZE to count)

    override fun observeNewVideos(count: Int, filters: SnsSearchFilters, cursor: String): Flowable<out Any?> =
            page(FEED_NEW, filters, PARSE_PARAMETER_PAGE_SIZE to count, PARSE_PARAMETER_CURSOR to cursor).toFlowable()

    override fun observePopularVideos(count: Int, filters: SnsSearchFilters, cursor: String): Flowable<out Any?> =
            page(FEED_POPULAR, filters, PARSE_PARAMETER_PAGE_SIZE to count, PARSE_PARAMETER_CURSOR to cursor).toFlowable()

    override fun observeRecommendedVideos(count: Int, filters: SnsSearchFilters, cursor: String): Flowable<out Any?> =
            page(FEED_RECOMMENDED, filters, PARSE_PARAMETER_PAGE_SIZE to count, PARSE_PARAMETER_CURSOR to cursor).toFlowable()

    override fun observeVideosPage(count: Int, filters: SnsSearchFilters, cursor: String): Flowable<out Any?> =
            page(FEED_ALL, filters, PARSE_PARAMETER_PAGE_SIZE to count, PARSE_PARAMETER_CURSOR to cursor).toFlowable()

    override fun observeFollowingVideos(maxResults: Int, userId: String, cursor: String): Flowable<out Any?> =
            page(FEED_FOLLOWING, null, PARSE_PARAMETER_PAGE_SIZE to maxResults, PARSE_PARAMETER_USER_ID to userId, PARSE_PARAMETER_CURSOR to cursor).toFlowable()

    override fun observeBroadcastFeed(cursor: String, filters: SnsSearchFilters): Flowable<out Any?> =
            page(FEED_ALL, filters, PARSE_PARAMETER_CURSOR to cursor).toFlowable()

    override fun hasViewedBroadcast(userId: String, broadcastId: String): Single<Boolean> =
            call(PARSE_FUNCTION_HAS_VIEWED, PARSE_PARAMETER_USER_ID to userId, PARSE_PARAMETER_BROADCAST_ID to broadcastId)

    /** The broadcast, its streamer and whether [userId] watched it before. */
    override fun getBroadcastDetails(userId: String, videoId: String): Single<VideoDetailsData> =
            getBroadcastInfo(videoId).zipWith(hasViewedBroadcast(userId, videoId)) { video, viewed ->
                VideoDetailsData(video, video.userDetails, viewed)
            }

    /**
     * Sends the all feed with page size and cursor but no filters. The result is the same kind of
     * Page the other feed methods return.
     */
    override fun getBroadcastersList(pageSize: Int, cursor: String): Single<out Any?> =
            page(FEED_ALL, null, PARSE_PARAMETER_PAGE_SIZE to pageSize, PARSE_PARAMETER_CURSOR to cursor)

    /**
     * Creates the broadcast from the tags and the id. The broadcast in the reply is converted and
     * cached like any fetched broadcast.
     */
    override fun createBroadcast(tags: String, user: SnsUserDetails, broadcastId: String): Single<out Any?> =
            video(PARSE_FUNCTION_CREATE_BROADCAST, PARSE_PARAMETER_TAGS to tags, PARSE_PARAMETER_BROADCAST_ID to broadcastId)

    /**
     * Sends settings as a raw string to the update function. ignoreElement drops the reply, so
     * only success or failure remains.
     */
    @Deprecated(message = "replaced by updateBroadcast function")
    override fun updateBroadcastSettings(broadcastId: String, settings: String): Completable =
            call<Any>(PARSE_FUNCTION_UPDATE_BROADCAST, PARSE_PARAMETER_BROADCAST_ID to broadcastId, "settings" to settings).ignoreElement()

    /**
     * defer postpones ids.first() until subscription, so an empty ids list ends in a
     * NoSuchElementException error from the Single instead of a throw from this method. The
     * request names only the first id, together with the cursor.
     */
    override fun getBroadcastsByIds(cursor: String, ids: List<String>): Single<Broadcast2> =
            Single.defer { video(PARSE_FUNCTION_GET_BROADCAST, PARSE_PARAMETER_BROADCAST_ID to ids.first(), PARSE_PARAMETER_CURSOR to cursor) }

    /**
     * Sends the tags list under "tags" to the update function. The reply is dropped, so only
     * completion or an error remains.
     */
    override fun updateBroadcastTags(broadcastId: String, tags: ArrayList<String>): Completable =
            call<Any>(PARSE_FUNCTION_UPDATE_BROADCAST, PARSE_PARAMETER_BROADCAST_ID to broadcastId, PARSE_PARAMETER_TAGS to tags).ignoreElement()

    /**
     * Null entries are removed before sending, so [null, "a"] goes out as ["a"]. An empty result
     * is still sent, because the list itself is not null. The updated broadcast is cached.
     */
    override fun addBroadcastTags(userId: String, broadcastId: String, tags: ArrayList<String?>): Single<out Any?> =
            video(PARSE_FUNCTION_UPDATE_BROADCAST, PARSE_PARAMETER_BROADCAST_ID to broadcastId, "addTags" to tags.filterNotNull())

    /**
     * channelName is sent as the broadcastId of the end call, and the broadcast in the reply
     * replaces its cached entry.
     */
    override fun deleteBroadcast(channelName: String): Single<out Any?> =
            video(PARSE_FUNCTION_END_BROADCAST, PARSE_PARAMETER_BROADCAST_ID to channelName)

    /**
     * call leaves out any field of reportBroadcast that is null, while the mute flag is always
     * sent.
     */
    override fun reportBroadcast(reportBroadcast: ReportBroadcastData, isMuted: Boolean): Single<Boolean> =
            call(PARSE_FUNCTION_REPORT_BROADCAST, PARSE_PARAMETER_BROADCAST_ID to reportBroadcast.broadcastId,
                    PARSE_PARAMETER_USER_ID to reportBroadcast.userId, PARSE_PARAMETER_SOURCE to reportBroadcast.broadcastSource,
                    "muted" to isMuted)

    /**
     * The raw reply map is wrapped in ParseBroadcastPermissions, and only its stream timestamp and
     * the two URLs are copied into the result.
     */
    override fun getBroadcastPermissions(userId: String): Single<SnsBroadcastPermissions> =
            call<Map<String, Any>>(PARSE_FUNCTION_GET_PERMISSIONS, PARSE_PARAMETER_USER_ID to userId)
                    .map { ParseBroadcastPermissions(it) }
                    .map { SnsBroadcastPermissions(it.canStreamTimestamp, it.guidelineUrl, it.termsOfServiceUrl) }

    override fun isBroadcastFavorite(broadcastId: String): Single<Boolean> =
            call(PARSE_FUNCTION_IS_FAVORITE, PARSE_PARAMETER_BROADCAST_ID to broadcastId)

    /**
     * interval(0, 1, MINUTES) fires at once and then every minute, on RxJava's computation
     * scheduler by default. concatMapSingle waits for each heartbeat to finish before starting the
     * next, so a slow call delays later ones instead of overlapping them. The first failed call
     * ends the stream with the converted error; otherwise it runs until disposed. A null
     * broadcastId is simply left out.
     */
    override fun observeBroadcastHeartbeat(broadcastId: String?, objectId: String): Observable<Boolean> =
            Observable.interval(0, 1, TimeUnit.MINUTES)
                    .concatMapSingle { call<Boolean>(PARSE_FUNCTION_HEARTBEAT, PARSE_PARAMETER_BROADCAST_ID to broadcastId, "objectId" to objectId) }

    override fun getBroadcastToken(broadcastId: String): Single<String> =
            call(PARSE_FUNCTION_GET_TOKEN, PARSE_PARAMETER_BROADCAST_ID to broadcastId)

    /**
     * cursor may be null and is then left out. Sort, user id and page size are always sent.
     */
    override fun getBroadcastHistory(pageSize: Int, cursor: String?, sort: String, userId: String): Single<out Any?> =
            page(FEED_HISTORY, null, PARSE_PARAMETER_PAGE_SIZE to pageSize, PARSE_PARAMETER_CURSOR to cursor, "sort" to sort, PARSE_PARAMETER_USER_ID to userId)

    /**
     * privacy is sent as its enum constant name in lower case. lowercase() ignores the device
     * locale, so a name FOO_BAR is always sent as "foo_bar".
     */
    override fun setBroadcastPrivacy(userId: String, broadcastId: String, privacy: BroadcastPrivacy): Single<Boolean> =
            call(PARSE_FUNCTION_SET_PRIVACY, PARSE_PARAMETER_USER_ID to userId, PARSE_PARAMETER_BROADCAST_ID to broadcastId,
                    "privacy" to privacy.name.lowercase())

    /** The broadcast as the server has it now, once for each subscription. */
    override fun observeBroadcastSession(broadcastId: String): Observable<*> =
            getBroadcastInfo(broadcastId).toObservable()

    /**
     * Holds the server function names, their parameter keys, and the feed values sent under
     * "feed". Keys used only once, such as latitude or addTags, are written inline where they are
     * used.
     */
    private companion object {
        const val PARSE_FUNCTION_GET_BROADCAST = "sns-video:getBroadcast"
        const val PARSE_FUNCTION_GET_USER_BROADCAST = "sns-video:getActiveBroadcastByUser"
        const val PARSE_FUNCTION_GET_FEED = "sns-video:getBroadcasts"
        const val PARSE_FUNCTION_HAS_VIEWED = "sns-video:hasViewedBroadcast"
        const val PARSE_FUNCTION_CREATE_BROADCAST = "sns-video:createBroadcast"
        const val PARSE_FUNCTION_UPDATE_BROADCAST = "sns-video:updateBroadcast"
        const val PARSE_FUNCTION_END_BROADCAST = "sns-video:endBroadcast"
        const val PARSE_FUNCTION_REPORT_BROADCAST = "sns-video:reportBroadcast"
        const val PARSE_FUNCTION_GET_PERMISSIONS = "sns-video:getBroadcastPermissions"
        const val PARSE_FUNCTION_IS_FAVORITE = "sns-video:isBroadcastFavorite"
        const val PARSE_FUNCTION_HEARTBEAT = "sns-video:broadcastHeartbeat"
        const val PARSE_FUNCTION_GET_TOKEN = "sns-video:getBroadcastToken"
        const val PARSE_FUNCTION_SET_PRIVACY = "sns-video:setBroadcastPrivacy"
        const val PARSE_PARAMETER_FEED = "feed"
        const val PARSE_PARAMETER_CURSOR = "cursor"
        const val PARSE_PARAMETER_PAGE_SIZE = "pageSize"
        const val PARSE_PARAMETER_USER_ID = "userId"
        const val PARSE_PARAMETER_BROADCAST_ID = "broadcastId"
        const val PARSE_PARAMETER_TERM = "term"
        const val PARSE_PARAMETER_TAGS = "tags"
        const val PARSE_PARAMETER_SOURCE = "source"
        /** The feeds of [PARSE_FUNCTION_GET_FEED]. */
        const val FEED_ALL = "all"
        const val FEED_USER = "user"
        const val FEED_SEARCH = "search"
        const val FEED_NEARBY = "nearby"
        const val FEED_LOCATION = "location"
        const val FEED_TAG = "tag"
        const val FEED_HISTORY = "history"
        const val FEED_TOP = "top"
        const val FEED_TRENDING = "trending"
        const val FEED_SUGGESTED = "suggested"
        const val FEED_TOPIC = "topic"
        const val FEED_NEW = "new"
        const val FEED_POPULAR = "popular"
        const val FEED_RECOMMENDED = "recommended"
        const val FEED_FOLLOWING = "following"
    }
}
