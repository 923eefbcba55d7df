package io.wondrous.sns.feed2

import android.content.Intent
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.util.okhttp.ConnectionException
import com.meetme.util.okhttp.ConnectionFailedException
import com.meetme.util.okhttp.ForbiddenException
import com.meetme.util.okhttp.MaintenanceException
import com.meetme.util.okhttp.NetworkException
import com.meetme.util.time.SnsClock
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.FeedErrorType
import io.wondrous.sns.LiveFlags
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.exception.SnsRoadblockException
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.feed.FeedCardDecorationStyle
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.data.paging.PaginationStatus
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.util.ImpressionsManager
import java.io.IOException
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import dagger.Lazy
import javax.inject.Inject

/**
 * One tab of the live feed: pages its items from the data source factory that the tab hands in
 * ([setDataSourceFactory]), reports loading, empty and error states, and turns the tab's taps into
 * navigation (a tapped live broadcast is opened through the host's [NavigationController]).
 * The battles repository is only looked up by the tabs that use it.
 */
open class FeedViewModel @Inject constructor(
    val profileRepository: ProfileRepository,
    val configRepository: ConfigRepository,
    val followRepository: FollowRepository,
    val battlesRepository: Lazy<BattlesRepository>,
    val rxTransformer: RxTransformer,
    val clock: SnsClock,
    val flags: LiveFlags,
    val tracker: SnsTracker
) : ViewModel() {

    val disposables = CompositeDisposable()

    /** The tab this feed shows; set by its fragment before anything is observed. */
    val tab = MutableLiveData<LiveFeedTab>()

    private val dataSourceFactory = MutableLiveData<PaginationStatusDataSource.Factory<String, LiveFeedItem>>()

    val feedItems: LiveData<PagedList<LiveFeedItem>> =
        dataSourceFactory.switchMap { LivePagedListBuilder(it, PAGE_SIZE).build() }

    val list: LiveData<PagedList<LiveFeedItem>> = feedItems

    private val status: LiveData<PaginationStatus> = dataSourceFactory.switchMap { it.status }

    val loadingStatus: LiveData<Boolean> = status.map { it is PaginationStatus.Loading }

    /** The filters the user set on the feed; null while none are set. */
    val searchFilters = MutableLiveData<SnsSearchFilters>()

    /** Whether the tab's list is empty (its empty state shows); unknown while a page loads. */
    val isEmpty: LiveData<Boolean> = status.where { it !is PaginationStatus.Loading }.map { it is PaginationStatus.Empty }

    /** What an empty tab's action asks for: changing the filters when some are set, else going live. */
    val emptyScreenType = MutableLiveData<LiveFeedEmptyType>()

    /** The empty tab's action was tapped. */
    fun onEmptyScreenAction() {
        emptyScreenType.value = if (searchFilters.value != null) LiveFeedEmptyType.CHANGE_FILTERS else LiveFeedEmptyType.DEFAULT_START_BROADCASTING
    }

    /** Why the tab shows an error; NONE once a page loads. */
    val errorState: LiveData<FeedErrorType> = status.where { it !is PaginationStatus.Loading }
        .map { if (it is PaginationStatus.Error) errorTypeOf(it.throwable) else FeedErrorType.NONE }

    val errorMessage: LiveData<FeedErrorType> = errorState

    val errorFeatureAvailable = MutableLiveData<FeedErrorType?>()

    val configs: LiveData<LiveConfig> = LiveDataUtils.toLiveData(configRepository.liveConfig.compose(rxTransformer.composeObservableSchedulers<LiveConfig>()))

    private val liveConfig = configRepository.liveConfig.compose(rxTransformer.composeObservableSchedulers<LiveConfig>())

    val isTopGifterFeedCardBadgeEnabled: Observable<Boolean> = liveConfig.map { it.getTopGifterConfig().isFeedCardBadgeEnabled }
    val isRecommendedIndicatorEnabled: Observable<Boolean> = liveConfig.map { it.getForYouConfig().debugRecommendedPillEnabled }
    val isFavoritesManagementEnabled: Observable<Boolean> = liveConfig.map { it.getFavoritesManagementConfig().managementOnFavoritesTabEnabled }
    val feedCardDecorationStyle: Observable<FeedCardDecorationStyle> = liveConfig.map { it.getFeedCardDecorationStyle() }

    val loggedUser = MutableLiveData<SnsUserDetails>()

    val impressionsManager = ImpressionsManager(tracker)
    val impressions: LiveData<Unit> = MutableLiveData()

    var lastRefreshTime = 0L
    val isAutoRefreshEnabled = false
    val autoRefreshInterval = 0L
    val forceRefresh = AtomicBoolean(false)
    val nextRefreshDate = MutableLiveData<Date?>()
    val newItemsAvailable = MutableLiveData<Boolean>()
    val refreshRequests = MutableLiveData<Unit>()
    val scrollToTop = MutableLiveData<Unit>()
    val isLoading = AtomicBoolean(false)

    val moreUrl = MutableLiveData<String?>()
    val topStreamerLearnMoreUrl = MutableLiveData<String?>()
    val topStreamerLearnMoreIntent = MutableLiveData<Intent>()
    val profileIntent = MutableLiveData<Intent>()
    val intents = MutableLiveData<Intent>()
    val openProfile = MutableLiveData<SnsUserDetails>()
    val openBroadcast = MutableLiveData<Pair<LiveFeedItem, List<LiveFeedItem>>>()
    val onGoLive = MutableLiveData<Unit>()

    /** Taps on a suggested user's card: the user's id and where it was tapped. */
    val openProfileWithSuggestion: PublishSubject<Pair<String, String>> = PublishSubject.create()

    /** Taps on a live broadcast of the feed. */
    val openBroadcastClicks: PublishSubject<OpenBroadcastData> = PublishSubject.create()

    /** What the tab asks its navigation to do. */
    val navigator = MutableLiveData<(NavigationController) -> Unit>()

    init {
        addDisposable(openBroadcastClicks.subscribe { data ->
            val broadcastId = (data.item as? UserVideoFeedItem)?.video?.objectId
            if (broadcastId != null) {
                navigator.value = { it.openBroadcast(broadcastId, data.source) }
            }
        })
    }

    /** Pages [factory]'s data sources, anew when it is the one set already (its query may have changed). */
    fun setDataSourceFactory(factory: PaginationStatusDataSource.Factory<String, LiveFeedItem>) {
        lastRefreshTime = clock.elapsedRealtime()
        dataSourceFactory.value = factory
    }

    /** Loads the feed again from its first page. */
    fun refresh() {
        lastRefreshTime = clock.elapsedRealtime()
        feedItems.value?.dataSource?.invalidate()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.dispose()
    }

    private fun <T> LiveData<T>.where(test: (T) -> Boolean): LiveData<T> =
        MediatorLiveData<T>().also { result -> result.addSource(this) { if (test(it)) result.value = it } }

    /**
     * A tap on a live broadcast: the item, the list it was tapped in, the ids of the list's live
     * broadcasts, where it was tapped and the tracking event of the view.
     */
    class OpenBroadcastData(
        val item: LiveFeedItem,
        val snapshot: List<LiveFeedItem>,
        val broadcastIds: List<String>,
        val source: String,
        val trackingSource: String?,
        val sourceExtra: String?,
        val filters: SnsSearchFilters?,
        val broadcastEvent: SnsEventLiveViewBroadcast
    )

    companion object {
        const val PAGE_SIZE = 20

        /** The error a tab shows for a failed page. */
        @JvmStatic
        fun errorTypeOf(error: Throwable): FeedErrorType = when (error) {
            is MaintenanceException -> FeedErrorType.MAINTENANCE
            is ForbiddenException -> FeedErrorType.SUSPENDED
            is SnsRoadblockException -> FeedErrorType.NEARBY_PROFILE_ROADBLOCK
            is ConnectionException, is ConnectionFailedException, is NetworkException, is IOException -> FeedErrorType.NO_CONNECTION
            else -> error.cause?.let(::errorTypeOf) ?: FeedErrorType.NO_CONNECTION
        }
    }
}
