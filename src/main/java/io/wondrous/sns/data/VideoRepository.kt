package io.wondrous.sns.data

import android.location.Location
import androidx.annotation.CheckResult
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.data.model.BroadcastPrivacy
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.PaginatedResult
import io.wondrous.sns.data.model.SnsBroadcastPermissions
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.VideoDetailsData
import io.wondrous.sns.data.model.VodMetadataItem
import io.wondrous.sns.data.model.broadcast.report.ReportBroadcastData
import io.wondrous.sns.data.model.discover.DiscoverItem
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.model.feed.SnsSearchFilters

/**
 * Broadcast and video-feed queries. Many methods return Single<out Any?> or Flowable<out Any?>, so
 * callers must cast the emitted value to the type their implementation produces, and a wrong cast
 * fails only at runtime.
 */
interface VideoRepository {
    /**
     * Grab the currently live broadcast
     *
     * @param broadcastId
     */
    @CheckResult
    fun getBroadcastInfo(broadcastId: String): Single<Broadcast2>

    /**
     * The broadcast of [broadcastId] as this repository last loaded it, or null when it holds none.
     */
    fun getCachedVideo(broadcastId: String?): Broadcast2?

    /**
     * Looks up a broadcast by the broadcaster's user id instead of the broadcast id.
     */
    @CheckResult
    fun getBroadcastByUserId(userId: String): Single<Broadcast2>

    /**
     * Emits all of the user's broadcasts as a list, where getBroadcastByUserId emits a single one.
     */
    @CheckResult
    fun getBroadcasts(userId: String): Single<List<Broadcast2>>

    /**
     * Grab/Fetch current listings for specified filters
     *
     * @param filters     Filter option avail to filter results from server
     * @param cursor      The cursor used to fetch the next page
     */
    @CheckResult
    fun observeVideos(filters: SnsSearchFilters, cursor: String): Flowable<out Any?>

    /**
     * Searches broadcasts by title or username
     *
     * @param maxResults     Max number of results to return
     * @param term      Tag used to filter search results from server
     */
    @CheckResult
    fun observeSearchVideos(maxResults: Int, term: String): Flowable<out Any?>

    /**
     * Paged like observeNearbyVideos: pass the cursor from the previous PaginatedResult to
     * continue, and limit caps the page size.
     */
    @CheckResult
    fun observeNearbyBroadcasts(
        cursor: String,
        limit: Int,
        location: Location,
        filters: SnsSearchFilters
    ): Flowable<PaginatedResult<VodMetadataItem>>

    /**
     * Searches Discover videos nearby specified location
     *
     * @param cursor     The cursor used to fetch the next page
     * @param limit      Max number of results to return
     * @param location   Specific location used to filter search results from server
     * @param filters    Filter option avail to filter results from server
     */
    @CheckResult
    fun observeNearbyVideos(
        cursor: String,
        limit: Int,
        location: Location,
        filters: SnsSearchFilters
    ): Flowable<PaginatedResult<VodMetadataItem>>

    /**
     * Searches Nearby videos nearby specified location
     *
     * @param cursor     The cursor used to fetch the next page
     * @param limit      Max number of results to return
     * @param location   Specific location used to filter search results from server
     * @param filters    Filter option avail to filter results from server
     */
    @CheckResult
    fun searchNearbyVideos(
        cursor: String,
        limit: Int,
        location: Location,
        filters: SnsSearchFilters
    ): Flowable<PaginatedResult<VodMetadataItem>>

    /**
     * Searches Location tab videos nearby specified location
     *
     * @param maxResults Max number of results to return
     * @param location   Specific location used to filter search results from server
     * @param filters    Filter option avail to filter results from server
     */
    @CheckResult
    fun observeLocationVideos(maxResults: Int, location: Location, filters: SnsSearchFilters): Flowable<List<VodMetadataItem>>

    /**
     * Searches Location tab videos nearby specified location
     *
     * @param cursor     The cursor used to fetch the next page
     * @param limit      Max number of results to return
     * @param location   Specific location used to filter search results from server
     * @param filters    Filter option avail to filter results from server
     */
    @CheckResult
    fun getLocationVideos(
        cursor: String,
        limit: Int,
        location: Location,
        filters: SnsSearchFilters
    ): Flowable<PaginatedResult<VodMetadataItem>>

    /**
     * Paged term search; observeSearchVideos takes a term too but has no cursor parameter.
     */
    @CheckResult
    fun searchVideos(
        cursor: String,
        limit: Int,
        term: String,
        filters: SnsSearchFilters?
    ): Flowable<Page<MetadataItem>>


    /**
     * Searches videos based on specified filters
     *
     * @param term      Specific tag used to filter search results from server
     * @param maxResults     Specific item limit used to filter search results from server
     * @param filters   Filter option avail to filter results from server
     */
    @CheckResult
    fun observeVideosByTag(term: String, maxResults: Int, filters: SnsSearchFilters): Flowable<out Any?>

    /**
     * Fetches a followers video histories
     *
     * @param localUserId
     */
    @CheckResult
    fun fetchVideoHistory(localUserId: String): Single<out Any?>

    /**
     * Filter-only variant that takes neither a cursor nor a count.
     */
    @CheckResult
    fun observeFilteredVideos(
        filters: SnsSearchFilters
    ): Flowable<out Any?>

    /**
     * Grab/Get top videos list
     *
     * @param count     Max number of results to return
     * @param cursor
     */
    @CheckResult
    fun getTopVideos(count: Int, cursor: String, userId: String): Single<out Any?>

    /**
     * Takes the same count, cursor and user id as getTopVideos.
     */
    @CheckResult
    fun getVideoPage(count: Int, cursor: String, userId: String): Single<out Any?>


    /**
     * Observe top trending listings
     *
     * @param count Max number of results to return
     * @param localUserId  userId to filter specific user videos history
     */
    @CheckResult
    fun observeTrending(count: Int, cursor: String, localUserId: String): Flowable<out Any?>



    /**
     * Grab video suggestions for being watched
     *
     * @param localUserId Local user id
     */
    @CheckResult
    fun getSuggestedVideos(localUserId: String): Single<out Any?>

    /**
     * Gets topic video stream(s)
     *
     * @param userId   Used as key to fetch videos tied to a specific user
     * @param cursor     Used to filter cursor results for pagination
     * @param count    Specific limit used to filter search results from server
     */
    @CheckResult
    fun getTopicVideos(userId: String, cursor: String, count: Int): Single<out Any?>

    /**
     * Observes new video stream
     *
     * @param count   Specific limit used to filter search results from server
     * @param filters    Filter option avail to filter results from server
     * @param cursor     Used to filter cursor results for pagination
     */
    @CheckResult
    fun observeNewVideos(count: Int, filters: SnsSearchFilters, cursor: String): Flowable<out Any?>

    /**
     * Observes popular videos
     *
     * @param count   Specific limit used to filter search results from server
     * @param filters    Filter option avail to filter results from server
     * @param cursor     Used to filter cursor results for pagination
     */
    @CheckResult
    fun observePopularVideos(count: Int, filters: SnsSearchFilters, cursor: String): Flowable<out Any?>

    /**
     * Observes recommended video stream
     *
     * @param count   Specific limit used to filter search results from server
     * @param filters    Filter option avail to filter results from server
     * @param cursor     Used to filter cursor results for pagination
     */
    @CheckResult
    fun observeRecommendedVideos(count: Int, filters: SnsSearchFilters, cursor: String): Flowable<out Any?>

    /**
     * Same arguments as observeNewVideos and observePopularVideos, and the same unchecked result
     * type.
     */
    @CheckResult
    fun observeVideosPage(count: Int, filters: SnsSearchFilters, cursor: String): Flowable<out Any?>

    /**
     * maxResults caps the item count; cursor continues from a previous page.
     */
    @CheckResult
    fun observeFollowingVideos(maxResults: Int, userId: String, cursor: String): Flowable<out Any?>

    /**
     * Observes broadcast using TMG broadcasts api feed
     *
     * @param cursor     The cursor used to fetch the next page
     * @param filters    Filter option avail to filter results from server
     */
    @CheckResult
    fun observeBroadcastFeed(cursor: String, filters: SnsSearchFilters): Flowable<out Any?>

    /**
     * Observes if the given broadcast has been viewed previously
     *
     * @param userId
     * @param broadcastId
     * @return Boolean emission
     */
    @CheckResult
    fun hasViewedBroadcast(userId: String, broadcastId: String): Single<Boolean>

    /**
     * Call for a user that wishes to join a stream
     *
     * @param userId
     * @param videoId
     *
     * @return VideoDetailsData
     */
    @CheckResult
    fun getBroadcastDetails(userId: String, videoId: String): Single<VideoDetailsData>

    /**
     * Get list of broadcasters currently streaming
     *
     * @param pageSize
     * @param cursor
     */
    @CheckResult
    fun getBroadcastersList(pageSize: Int, cursor: String): Single<out Any?>

    /**
     * Create a new Broadcast
     *
     * @param tags
     * @param user
     */
    @CheckResult
    fun createBroadcast(tags: String, user: SnsUserDetails, broadcastId: String): Single<out Any?>

    /**
     * Update current broadcast settings/info
     *
     * @param settings
     */
    @Deprecated(message = "replaced by updateBroadcast function")
    @CheckResult
    fun updateBroadcastSettings(broadcastId: String, settings: String): Completable

    /**
     * Takes a list of ids but emits a single Broadcast2, not a list.
     */
    @CheckResult
    fun getBroadcastsByIds(cursor: String, ids: List<String>): Single<Broadcast2>

    /**
     * Update current broadcast tags
     *
     * @param tags
     */
    @CheckResult
    fun updateBroadcastTags(broadcastId: String, tags: ArrayList<String>): Completable

    /**
     * Add set of tags to existing broadcast
     *
     * @param userId
     * @param tags
     */
    @CheckResult
    fun addBroadcastTags(userId: String, broadcastId: String, tags: ArrayList<String?>): Single<out Any?>

    /**
     * Delete current broadcast
     *
     * @param channelName
     */
    @CheckResult
    fun deleteBroadcast(channelName: String): Single<out Any?>

    /**
     * Report a broadcast or user
     *
     * @param reportBroadcast The report data
     * @param isMuted
     */
    @CheckResult
    fun reportBroadcast(reportBroadcast: ReportBroadcastData, isMuted: Boolean): Single<Boolean>

    /**
     * Get broadcast permissions
     * return SnsBroadcastPermissions
     */
    @CheckResult
    fun getBroadcastPermissions(userId: String): Single<SnsBroadcastPermissions>

    /**
     * Emits true or false for the given broadcast id; no user id is passed.
     */
    @CheckResult
    fun isBroadcastFavorite(broadcastId: String): Single<Boolean>

    /**
     * While subscribed, tells the server every minute that the streamer's broadcast is still on;
     * emits whether the server has it live.
     */
    fun observeBroadcastHeartbeat(broadcastId: String?, objectId: String): Observable<Boolean>

    /**
     * Emits the broadcast's token as a String.
     */
    @CheckResult
    fun getBroadcastToken(broadcastId: String): Single<String>

    /**
     * Gets broadcast history
     *
     * @param pageSize
     * @param cursor
     * @param sort
     */
    @CheckResult
    fun getBroadcastHistory(pageSize: Int, cursor: String?, sort: String, userId: String): Single<out Any?>

    /**
     * @param userId
     * @param broadcastId
     * @param privacy
     */
    @CheckResult
    fun setBroadcastPrivacy(
        userId: String,
        broadcastId: String,
        privacy: BroadcastPrivacy
    ): Single<Boolean>

    /**
     * One cursor and one filter set apply to the whole tabs list.
     */
    @CheckResult
    fun getDiscoverFeed(
        tabs: List<LiveFeedTab>,
        cursor: String,
        filters: SnsSearchFilters?
    ): Flowable<Page<DiscoverItem>>

    /**
     * Observes the Tmg broadcast session
     *
     * @param broadcastId
     */
    @CheckResult
    fun observeBroadcastSession(broadcastId: String): io.reactivex.Observable<*>

}
