/*
 * Drives SnsDataSourceLiveFeedTrending through a VideoRepository proxy that serves pages from the
 * pages map by cursor. Trampoline schedulers make each load call back before it returns, and every
 * PaginationStatus is recorded. The favourites source is checked the same way, with the user id
 * taken from a ProfileRepository proxy. The last test wires FeedViewModel to a factory whose
 * status LiveData is set by hand, and records the loading, empty-screen and error outputs.
 */
package io.wondrous.sns.feed2

import androidx.lifecycle.Observer
import androidx.paging.PageKeyedDataSource
import com.meetme.util.okhttp.ForbiddenException
import com.meetme.util.okhttp.MaintenanceException
import com.meetme.util.time.SnsClock
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.FeedErrorType
import io.wondrous.sns.LiveFlags
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.SnsUser
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.VideoMetadata
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.data.paging.PaginationStatus
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedFavorite
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedTrending
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.tracking.SnsTracker
import java.io.IOException
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * The live feed's paging rules: the first page and the next ones of a tab's data source (items
 * already shown are dropped, an empty first page and a failed one are reported, a next page key of
 * the first page is refused), and how a tab shows them (loading, what an empty tab offers, which
 * error a failure shows).
 */
@RunWith(RobolectricTestRunner::class)
class LiveFeedPagingTest {

    /** The broadcasts' pages by cursor, as the video repository answers the popular feed. */
    private val pages = mutableMapOf<String, () -> Page<MetadataItem>>()
    /**
     * Every status reported by any data source created in the current test, in order; tests clear
     * it between loads.
     */
    private val statuses = mutableListOf<PaginationStatus>()

    /**
     * Only observePopularVideos is answered. Its third argument is the cursor, and getValue throws
     * for a cursor with no page. fromCallable runs the page function on subscription, so a
     * function that throws becomes an error of the Flowable.
     */
    private val videos = proxy<VideoRepository> { name, args ->
        check(name == "observePopularVideos") { name }
        Flowable.fromCallable(pages.getValue(args[2] as String))
    }
    /**
     * The filters are answered with defaults; any other search call never emits.
     */
    private val search = proxy<SearchRepository> { name, _ ->
        when (name) {
            "getFilters" -> Observable.just(SnsSearchFilters())
            else -> Observable.never<Unit>()
        }
    }

    /**
     * The trampoline schedulers run work on the calling thread, so loadInitial and loadAfter have
     * called back by the time they return.
     */
    private fun source() = SnsDataSourceLiveFeedTrending.Factory(videos, search, RxTransformer(Schedulers.trampoline(), Schedulers.trampoline()))
        .createDataSource(object : PaginationStatusDataSource.StatusCallback {
            override fun onStatusChanged(status: PaginationStatus) { statuses += status }
        })

    @Test
    fun pagesFollowTheCursorAndDropBroadcastsAlreadyShown() {
        // b2 is listed on both pages; the first page's cursor is "0" and the second's is "c1",
        // which ends with no next key.
        pages["0"] = { Page(listOf(live("b1"), live("b2")), "c1") }
        pages["c1"] = { Page(listOf(live("b2"), live("b3")), null) }
        val source = source()

        // Captures the three-argument onResult; the positional overload is not expected and
        // ignores its input.
        var first: Pair<List<LiveFeedItem>, String?>? = null
        source.loadInitial(PageKeyedDataSource.LoadInitialParams(20, false), object : PageKeyedDataSource.LoadInitialCallback<String, LiveFeedItem>() {
            override fun onResult(data: List<LiveFeedItem>, position: Int, totalCount: Int, previousPageKey: String?, nextPageKey: String?) = Unit
            override fun onResult(data: List<LiveFeedItem>, previousPageKey: String?, nextPageKey: String?) { first = data to nextPageKey }
        })
        assertEquals(listOf("b1", "b2"), first!!.first.ids())
        assertEquals("c1", first!!.second)
        // A successful non-empty first page reports Loading, then NotEmpty.
        assertEquals(listOf(PaginationStatus.Loading, PaginationStatus.NotEmpty), statuses)

        var next: List<LiveFeedItem>? = null
        source.loadAfter(PageKeyedDataSource.LoadParams("c1", 20), object : PageKeyedDataSource.LoadCallback<String, LiveFeedItem>() {
            override fun onResult(data: List<LiveFeedItem>, adjacentPageKey: String?) { next = data }
        })
        // b2 was already shown on the first page, so only b3 remains on the second.
        assertEquals(listOf("b3"), next!!.ids())

        // the first page's key is refused after the first page
        source.loadAfter(PageKeyedDataSource.LoadParams("0", 20), object : PageKeyedDataSource.LoadCallback<String, LiveFeedItem>() {
            override fun onResult(data: List<LiveFeedItem>, adjacentPageKey: String?) = throw AssertionError("loaded the first page again")
        })
        // The refused load reports an Error status instead of delivering items.
        assertTrue(statuses.last() is PaginationStatus.Error)
    }

    @Test
    fun anEmptyFirstPageAndAFailedOneAreReported() {
        // An empty first page with no next key reports Empty.
        pages["0"] = { Page(emptyList(), null) }
        loadFirstPage()
        assertEquals(PaginationStatus.Empty, statuses.last())

        statuses.clear()
        // The thrown IOException reaches the status unchanged, as the Error's throwable.
        pages["0"] = { throw IOException("offline") }
        loadFirstPage()
        assertTrue((statuses.last() as PaginationStatus.Error).throwable is IOException)

        // a next page key of the first page would load it again: reported, not delivered
        statuses.clear()
        // The next key equals the first page's own cursor "0".
        pages["0"] = { Page(listOf(live("b1")), "0") }
        loadFirstPage()
        assertTrue(statuses.last() is PaginationStatus.Error)
    }

    @Test
    fun theFavoritesSourcePagesTheBroadcastsTheUserFollows() {
        // Only observeFollowingVideos for user u-7 is answered; its second argument must be the id
        // the profile proxy gives.
        val followed = proxy<VideoRepository> { name, args ->
            check(name == "observeFollowingVideos" && args[1] == "u-7") { name }
            Flowable.just(Page(listOf(live("b1")), null))
        }
        // Any profile call yields a Single of an SnsUser whose every method answers "u-7".
        val me = proxy<ProfileRepository> { _, _ -> Single.just(proxy<SnsUser> { _, _ -> "u-7" }) }
        var first: List<LiveFeedItem>? = null
        SnsDataSourceLiveFeedFavorite.Factory(followed, me).createDataSource(object : PaginationStatusDataSource.StatusCallback {
            override fun onStatusChanged(status: PaginationStatus) { statuses += status }
        }).loadInitial(PageKeyedDataSource.LoadInitialParams(20, false), object : PageKeyedDataSource.LoadInitialCallback<String, LiveFeedItem>() {
            override fun onResult(data: List<LiveFeedItem>, position: Int, totalCount: Int, previousPageKey: String?, nextPageKey: String?) = Unit
            override fun onResult(data: List<LiveFeedItem>, previousPageKey: String?, nextPageKey: String?) { first = data }
        })
        assertEquals(listOf("b1"), first?.ids())
    }

    @Test
    fun aTabShowsLoadingWhatItsEmptyListOffersAndWhichErrorAFailureIs() {
        // The config repository never emits, so only the status values set below drive the model.
        val model = FeedViewModel(proxy<ProfileRepository>(), proxy<ConfigRepository> { _, _ -> Observable.never<Any>() },
            proxy<FollowRepository>(), { proxy<BattlesRepository>() }, RxTransformer(), SnsClock(), LiveFlags(), object : SnsTracker() {})
        // Each data source comes from source(), but the statuses checked here are the ones written
        // to the factory's status LiveData by hand.
        val factory = object : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {
            override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback) = source()
        }
        model.setDataSourceFactory(factory)
        val loading = mutableListOf<Boolean>()
        val empty = mutableListOf<LiveFeedEmptyType>()
        val errors = mutableListOf<FeedErrorType>()
        model.loadingStatus.observeForever(Observer { loading += it })
        model.emptyScreenType.observeForever(Observer { empty += it })
        model.errorMessage.observeForever(Observer { errors += it })

        // Statuses in order: Loading, Empty, Empty again with a gender filter set, then an Error
        // wrapping a maintenance failure, then NotEmpty.
        factory.status.value = PaginationStatus.Loading
        factory.status.value = PaginationStatus.Empty
        model.onEmptyScreenAction()
        model.searchFilters.value = SnsSearchFilters(gender = "female")
        factory.status.value = PaginationStatus.Empty
        model.onEmptyScreenAction()
        factory.status.value = PaginationStatus.Error(RuntimeException(MaintenanceException()))
        factory.status.value = PaginationStatus.NotEmpty
        // Delivers any values that were posted to the main looper before the lists are read.
        shadowOf(Looper.getMainLooper()).idle()

        // Only Loading yields true; each of the four later statuses yields false.
        assertEquals(listOf(true, false, false, false, false), loading)
        // Without filters the empty tab offers to start broadcasting; with a gender filter set it
        // offers to change the filters.
        assertEquals(listOf(LiveFeedEmptyType.DEFAULT_START_BROADCASTING, LiveFeedEmptyType.CHANGE_FILTERS), empty)
        // The maintenance failure is wrapped in a RuntimeException and is still reported as
        // MAINTENANCE.
        assertEquals(listOf(FeedErrorType.NONE, FeedErrorType.NONE, FeedErrorType.MAINTENANCE, FeedErrorType.NONE), errors)

        // A bare IOException maps to NO_CONNECTION and a ForbiddenException maps to SUSPENDED.
        assertEquals(FeedErrorType.NO_CONNECTION, FeedViewModel.errorTypeOf(IOException()))
        assertEquals(FeedErrorType.SUSPENDED, FeedViewModel.errorTypeOf(ForbiddenException()))
    }

    /**
     * Both onResult overloads ignore their data; callers only read the recorded statuses.
     */
    private fun loadFirstPage() = source().loadInitial(PageKeyedDataSource.LoadInitialParams(20, false),
        object : PageKeyedDataSource.LoadInitialCallback<String, LiveFeedItem>() {
            override fun onResult(data: List<LiveFeedItem>, position: Int, totalCount: Int, previousPageKey: String?, nextPageKey: String?) = Unit
            override fun onResult(data: List<LiveFeedItem>, previousPageKey: String?, nextPageKey: String?) = Unit
        })

    /**
     * Casts each item to UserVideoFeedItem, so any other item type fails the test with a
     * ClassCastException.
     */
    private fun List<LiveFeedItem>.ids() = map { (it as UserVideoFeedItem).video.objectId }

    private val broadcasts = mutableMapOf<String, MetadataItem>()

    /** The broadcast [id], the same each time the server lists it. */
    private fun live(id: String) = broadcasts.getOrPut(id) { MetadataItem(object : Broadcast {
        override fun getObjectId() = id
        override fun getBroadcastId() = id
        override fun getUserDetails(): SnsUserDetails? = null
        override fun isActive() = true
        override fun getViewersCount() = 1
    }, VideoMetadata.Builder(id).build()) }

    /**
     * By default every call throws UnsupportedOperationException naming the method. A null
     * argument array, as for methods with no parameters, is passed on as an empty one.
     */
    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>) -> Any? = { name, _ -> throw UnsupportedOperationException(name) }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args ?: emptyArray()) } as T
}
