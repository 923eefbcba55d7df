package io.wondrous.sns.feed2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.androidx.fragment.sharedViewModels
import com.meetme.util.androidx.lifecycle.EmptyObserver
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import di.FeedComponent
import io.wondrous.sns.broadcast.service.StreamingServiceHolder
import io.wondrous.sns.broadcast.service.StreamingServiceLifecycleObserver
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody
import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.discover.DiscoverLayoutType
import io.wondrous.sns.data.model.discover.DiscoverTrackingItem
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.SuggestedUserVideoFeedItem
import io.wondrous.sns.feed2.model.UserFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.followers.FavoritesTab
import io.wondrous.sns.service.BroadcastJoinViewModel
import io.wondrous.sns.tracking.createDetailedSourceInfoFromFeedItem
import io.wondrous.sns.tracking.createDetailedSourceInfoFromLiveFeedItem
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.navigation.LiveBroadcastNavigator
import java.util.ArrayList
import javax.inject.Inject
import kotlin.collections.emptyList
import kotlin.math.max
import kotlin.math.min
import paging.ItemsList
import profile.GuestMenuSelection
import schedulers.MainThreadSchedulers
import unnamed.RxUtils

abstract class AbsLiveFeedFragment<SELF : AbsLiveFeedFragment<SELF>> : AbsLiveFeedUiFragment<SELF>() {

    companion object {
        const val INITIAL_INDEX = 0
    }

    @Inject
    lateinit var defaultViewHolderFactory: LiveFeedViewHolder.Factory

    @Inject
    @JvmField
    var liveBroadcastNavigator: LiveBroadcastNavigator? = null

    lateinit var viewModel: FeedViewModel
    lateinit var adapter: LiveFeedAdapter

    protected abstract fun getTabName(): String

    private val tabsViewModel: FeedSharedViewModel by sharedViewModels { viewModelFactory }

    private val joinViewModel: BroadcastJoinViewModel by sharedViewModels { viewModelFactory }

    protected open fun getCardType(videoItem: LiveFeedItem) = SnsEventLiveViewBroadcastBody.DetailedSourceInfo.CardType.GRID

    protected open fun getDerivative(videoItem: LiveFeedItem) = SnsEventLiveViewBroadcastBody.DetailedSourceInfo.Derivative.NONE

    protected open fun getDiscoverTrackingItem(videoItem: LiveFeedItem): DiscoverTrackingItem? = null

    @Suppress("UNUSED_PARAMETER")
    protected open fun getTrackingSource(videoItem: LiveFeedItem) : String? = null

    protected open fun getViewSource(videoItem: LiveFeedItem) : String =
            if (videoItem is DiscoverUserVideoFeedItem) {
                // FEED-layout discover items map to "discover_moreforyou", and other discover
                // items map to "discover_" plus their category. The whole string is lowercased, so
                // category "Trending" gives "discover_trending".
                val category = "discover_" +
                        if (videoItem.layoutType == DiscoverLayoutType.FEED) "moreforyou"
                        else videoItem.category

                category.lowercase()
            } else getTabName().lowercase()

    @Suppress("UNUSED_PARAMETER")
    protected open fun getSourceExtra(videoItem: LiveFeedItem) : String? = null

    // True when the given user id belongs to the logged in user
    override fun isUserBlocked(userId: String): Boolean =
        viewModel.loggedUser.value?.id().equals(userId, true)

    private val adapterListener = object : LiveFeedAdapter.Listener {
        override fun onMoreClicked() {
            // The config is read off the main thread and delivered on the main thread, which
            // setValue on LiveData requires. The view model holds the disposable.
            viewModel.addDisposable(
                viewModel.configRepository.getLiveConfig()
                    .map { it.feedConfig }
                    .map { it.moreUrl }
                    .subscribeOn(zt.a.b())
                    .observeOn(MainThreadSchedulers.mainThread())
                    .subscribe(viewModel.moreUrl::setValue))
        }

        override fun onEmptyFavoritesClicked() {
            startActivity(appSpecifics.createFavoritesIntent(requireContext(), FavoritesTab.FOLLOWING))
        }

        override fun onItemClicked(item: LiveFeedItem) {
            when (item) {
                is UserFeedItem -> {
                    openProfile(item.user)
                }
                is SuggestedUserVideoFeedItem -> {
                    // Every video click is pushed to itemToJoin first, whether or not the
                    // broadcast is active.
                    joinViewModel.itemToJoin.onNext(MetadataItem(item.video, item.metadata))
                    if (item.video.isActive) {
                        // Active
                        val snapshot = adapter.snapshot()?.items() ?: emptyList()
                        runIfAllowed { openBroadcast(item, snapshot) }
                    } else {
                        // Not active
                        openProfile(item.video.userDetails!!)
                    }
                }
                is UserVideoFeedItem -> {
                    joinViewModel.itemToJoin.onNext(MetadataItem(item.video, item.metadata))
                    if (item.video.isActive) {
                        // Active
                        val snapshot = adapter.snapshot()?.items() ?: emptyList()
                        runIfAllowed { openBroadcast(item, snapshot) }
                    } else {
                        // Not active
                        openProfile(item.video.userDetails!!)
                    }
                }
                is DiscoverUserVideoFeedItem -> {
                    joinViewModel.itemToJoin.onNext(MetadataItem(item.video, item.metadata))
                    if (item.video.isActive) {
                        // Active
                        val snapshot = adapter.snapshot()?.items() ?: emptyList()
                        runIfAllowed { openBroadcast(item, snapshot) }
                    } else {
                        // Not active
                        openProfile(item.video.userDetails!!)
                    }
                }
            }
        }

        override fun onUserClicked(userId: String) {
            viewModel.openProfileWithSuggestion.onNext(Pair(userId, "favorites_tab_suggestion"))
        }
    }

    /**
     * The holder is lazy, so a single instance is shared by the join, leave and preemptive-join
     * observers.
     */
    private val serviceHolder by lazy {
        StreamingServiceHolder(this)
    }

    private val impressionsScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager

            if (layoutManager is LinearLayoutManager) {
                val firstVisibleItemPosition = layoutManager.Y0()
                val lastVisibleItemPosition = layoutManager.Z0()
                // The range only widens. The min never rises and the max never falls here, so it
                // covers every position shown since the values were last set elsewhere. Layout
                // managers that are not LinearLayoutManager record nothing.
                viewModel.impressionsManager.minVisiblePosition = min(
                    viewModel.impressionsManager.minVisiblePosition,
                    firstVisibleItemPosition
                )
                viewModel.impressionsManager.maxVisiblePosition = max(
                    viewModel.impressionsManager.maxVisiblePosition,
                    lastVisibleItemPosition
                )
            }
        }
    }

    protected open fun createAdapter(
        layoutInflaterForCardItems: LayoutInflater,
        viewHolderFactory: LiveFeedViewHolder.Factory
    ): LiveFeedAdapter =
        LiveFeedAdapter(layoutInflaterForCardItems, viewHolderFactory)

    protected open fun createViewModel(): FeedViewModel =
        ViewModelProvider(this, viewModelFactory)[FeedViewModel::class.java]

    fun feedComponent(): FeedComponent = snsComponent().feedComponent()

    override fun showEmptyScreen(emptyScreenType: LiveFeedEmptyType) {
        val filters = feedViewModel.searchFilters.value
        val navigationVm = navigationViewModel
        val tab = tab
        when (emptyScreenType) {
            LiveFeedEmptyType.CHANGE_FILTERS -> {
                navigationVm.changeFiltersClicks.value = filters
            }
            LiveFeedEmptyType.DEFAULT_START_BROADCASTING -> {
                // On the Following tab the click is emitted as an event, and other tabs start
                // broadcasting directly.
                if (tab == LiveFeedTab.FOLLOWING)
                    navigationVm.startBroadcastClicks.onNext(Unit)
                else
                    navigationVm.startBroadcast()
            }
            else ->
                when (navigationVm.appSpecifics) {
                    is VPaasAppSpecifics -> Log.w("d0", "Unexpected LiveFeedEmptyType: $emptyScreenType")
                }
        }
    }

    override fun refreshFeed() =
        viewModel.refresh()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            R.id.sns_request_view_profile -> {
                // Only an OK result carrying the toggle-follow action is acted on. Cancelled or
                // other results are ignored.
                if (resultCode != Activity.RESULT_OK || data == null || "com.meetme.intent.action.TOGGLE_FOLLOW" != data.action) {
                    return
                }
                // Once the action matches, the result extra is required, and a missing extra
                // throws here.
                val result = data.getParcelableExtra<GuestMenuSelection>("com.meetme.intent.extra.profileIntentResult")!!

                val userId = result.userId
                val rxTransformer = viewModel.rxTransformer
                val followRepository = viewModel.followRepository
                // The request toggles the current state, so a user already followed is unfollowed
                // and one not followed is followed.
                if (result.isFollowing) {
                    RxUtils.subscribeSilently(followRepository.unfollowUser(userId).g(rxTransformer.composeCompletable()))
                } else {
                    RxUtils.subscribeSilently(
                        followRepository.followUser(userId, result.source, null).g(rxTransformer.composeCompletable())
                    )
                }
            }
            R.id.sns_request_top_streamer_learn_more -> {
                if (resultCode == Activity.RESULT_OK) {
                    // This is the same threading as onMoreClicked. The URL reaches the view
                    // through topStreamerLearnMoreUrl, which opens the link.
                    viewModel.addDisposable(viewModel.configRepository.getLiveConfig()
                        .map { it.topStreamerConfig }
                        .map { it.learnMoreUrl }
                        .subscribeOn(zt.a.b())
                        .observeOn(MainThreadSchedulers.mainThread())
                        .subscribe(viewModel.topStreamerLearnMoreUrl::setValue))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model and adapter are created in onCreate, which runs before onViewCreated.
        // That way both exist when the view observers and setupRecyclerView use them.
        viewModel = createViewModel()
        // The tab is set before any observer is attached, so the view model knows its tab from the
        // start.
        viewModel.tab.value = tab

        val holder = serviceHolder
        // Join and leave requests follow the service holder's lifecycle rather than the
        // fragment's.
        joinViewModel.joinRequests.observe(holder, Observer { holder.join(it) })
        joinViewModel.leaveRequests.observe(holder, Observer { joinViewModel.onLeave(holder, it) })

        val preemptiveJoinEnabled = joinViewModel.preemptiveJoinEnabled
        // This observer removes itself on the first non-null value, so the decision is made once
        // and the streaming-service lifecycle observer is added at most once. Null values keep it
        // waiting. Because it is bound to userVisibleLifecycleOwner, it only receives values while
        // that owner is active.
        preemptiveJoinEnabled.observe(userVisibleLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean?) {
                val enabled = preemptiveJoinEnabled.value
                if (enabled != null) {
                    preemptiveJoinEnabled.removeObserver(this)
                    if (enabled == true) {
                        val streamingServiceHolder = serviceHolder
                        val provider = joinViewModel.serviceProviderFactory.create(requireActivity())
                        val observer = StreamingServiceLifecycleObserver(provider, streamingServiceHolder)
                        lifecycle.addObserver(observer)
                    }
                }
            }
        })

        val inflater = feedTheme.layoutInflaterForCardItems
        // The adapter outlives the view and is reattached by setupRecyclerView each time the view
        // is created.
        adapter = createAdapter(inflater, getViewHolderFactory())
        adapter.setListener(adapterListener)

        // Launched with the request code that onActivityResult handles for follow toggles.
        viewModel.profileIntent.observe(this, Observer {
            startActivityForResult(it, R.id.sns_request_view_profile)
        })

        viewModel.emptyScreenType.observe(this, Observer {
            showEmptyScreen(it)
        })

        // Its result is handled under sns_request_top_streamer_learn_more in onActivityResult.
        viewModel.topStreamerLearnMoreIntent.observe(this, Observer {
            startActivityForResult(it, R.id.sns_request_top_streamer_learn_more)
        })

        viewModel.openProfile.observe(this, Observer {
            openProfile(it)
        })

        viewModel.intents.observe(this, Observer {
            startActivity(it)
        })

        viewModel.openBroadcast.observe(this, Observer {
            openBroadcast(it.first, it.second)
        })

        viewModel.navigator.observe(this, Observer {
            navigate(it)
        })

        viewModel.errorMessage.observe(this, Observer {
            showErrorMessage(it)
        })

        viewModel.displayReportDialog.observe(this, Observer {
            showReportDialog(it)
        })

        viewModel.onStreamerExitRequested.observe(this, Observer {
            onExitRequested()
        })

        viewModel.refreshRequests.observe(this, Observer {
            refreshFeed()
        })
    }

    override fun onResume() {
        super.onResume()
        val viewModel = viewModel
        // Tabs that are not user visible skip this. They refresh when they become visible, through
        // setUserVisibleHint.
        if (userVisibleHint) {
            val clock = viewModel.clock
            // A lastRefreshTime of 0 means no refresh has been recorded, so there is no auto
            // refresh before the first load. Example: lastRefreshTime 10000, interval 60000,
            // elapsedRealtime 75000 gives 65000 >= 60000, so it refreshes. The interval is
            // measured on elapsedRealtime, while nextRefreshDate below is compared to wall-clock
            // time.
            var shouldRefresh = viewModel.lastRefreshTime > 0L && viewModel.isAutoRefreshEnabled &&
                clock.elapsedRealtime() - viewModel.lastRefreshTime >= viewModel.autoRefreshInterval
            // forceRefresh is a one-shot flag. It is cleared here, so only the next visible resume
            // honours it.
            if (viewModel.forceRefresh.get()) {
                viewModel.forceRefresh.set(false)
                shouldRefresh = true
            }
            // A passed refresh date always triggers a refresh
            val nextRefreshDate = viewModel.nextRefreshDate.value
            // A null date never triggers a refresh by itself.
            val refreshDatePassed = nextRefreshDate != null && nextRefreshDate.time <= clock.currentTimeMillis()
            if (shouldRefresh || refreshDatePassed) {
                viewModel.refresh()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        recyclerView.addOnScrollListener(impressionsScrollListener)
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            setLoadingState(it)
        })
        viewModel.feedItems.observe(viewLifecycleOwner, Observer {
            onItemsLoaded(it)
        })
        // LiveData only runs its source while it has an active observer. The empty observer keeps
        // impressions active for as long as feedLifecycleOwner is active, without handling the
        // values.
        viewModel.impressions.observe(feedLifecycleOwner, EmptyObserver())
        viewModel.searchFilters.observe(viewLifecycleOwner, Observer {
            onFiltersChanged(it)
        })
        viewModel.configs.observe(viewLifecycleOwner, Observer {
            onConfigLoaded(it)
        })
        viewModel.onGoLive.observe(viewLifecycleOwner, Observer {
            navigateToStartBroadcast()
        })
        viewModel.errorFeatureAvailable.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                showErrorMessage(it)
            }
        })
        viewModel.onTopViewersClicked.observe(viewLifecycleOwner, Observer {
            navigateToTopViewers(it)
        })
        viewModel.newItemsAvailable.observe(viewLifecycleOwner, Observer {
            showNewItemsIndicator(it)
        })
        // newItemsAvailable has two observers. The indicator shows while the view exists, but the
        // automatic refresh only happens while the user-visible owner is active.
        viewModel.newItemsAvailable.observe(userVisibleLifecycleOwner, Observer {
            refreshFeed()
        })
        viewModel.nextRefreshDate.observe(viewLifecycleOwner, Observer {
            scheduleRefresh(it)
        })
        viewModel.scrollToTop.observe(viewLifecycleOwner, Observer {
            recyclerView.scrollToPosition(0)
        })
        viewModel.moreUrl.observe(viewLifecycleOwner, Observer {
            openLink(it)
        })
        viewModel.topStreamerLearnMoreUrl.observe(viewLifecycleOwner, Observer {
            openLink(it)
        })

        // Adapter display flags follow the view lifecycle and are reapplied when the view is
        // recreated.
        observeViewLifecycle(viewModel.isTopGifterFeedCardBadgeEnabled) { enabled ->
            adapter.config.setTopGifterBadgeEnabled(enabled)
        }

        observeViewLifecycle(viewModel.isRecommendedIndicatorEnabled) { enabled ->
            adapter.config.setRecommendedIndicatorEnabled(enabled)
        }

        observeViewLifecycle(viewModel.isFavoritesManagementEnabled) { enabled ->
            adapter.config.setFavoritesManagementEnabled(enabled)
        }

        observeViewLifecycle(viewModel.feedCardDecorationStyle) { style ->
            adapter.config.setDecorationStyle(style)
        }

        onFeedViewCreated()
    }

    protected open fun getViewHolderFactory(): LiveFeedViewHolder.Factory {
        return defaultViewHolderFactory
    }

    protected open fun setupRecyclerView() {
        recyclerView.adapter = adapter
    }

    protected open fun onItemsLoaded(items: ItemsList<LiveFeedItem>?) {
        adapter.submitList(items)
        // The pull-to-refresh spinner stops on any delivered list, including a null one.
        refreshLayout.isRefreshing = false
    }

    @CallSuper
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can be called before onCreate has assigned the lateinit viewModel.
        // The isInitialized check avoids the access exception in that case.
        if (isVisibleToUser && ::viewModel.isInitialized) {
            viewModel.refresh()
        }
    }

    protected open fun setLoadingState(isLoading: Boolean) {
        feedViewModel.isLoading.set(isLoading)
        emptyView.applyFlag(isLoading)
    }

    protected open fun openProfile(user: SnsUserDetails) =
        navigateToProfile(user)

    protected open fun openBroadcast(videoItem: LiveFeedItem, snapshot: List<LiveFeedItem>) {
        val selectedBroadcastId = getVideo(videoItem).objectId
        // With the default filterActiveItems every kept item has a non-null objectId, so
        // filterNotNull drops nothing and activeBroadcastIds[i] is the id of
        // activeLiveFeedItems[i]. findSelectedItem depends on that one-to-one alignment, so an
        // override that keeps items without an id breaks it.
        val activeLiveFeedItems = filterActiveItems(videoItem, snapshot)
        val activeBroadcastIds = activeLiveFeedItems
            .map { getVideo(it).objectId }
            .filterNotNull()
            .toCollection(arrayListOf())
        val selectedItem = findSelectedItem(selectedBroadcastId, activeLiveFeedItems, activeBroadcastIds)
        val source = getViewSource(videoItem)
        val trackingSource = getTrackingSource(selectedItem)
        val sourceExtra = getSourceExtra(selectedItem)

        val broadcastEvent = createBroadcastEvent(
            selectedItem,
            snapshot,
            selectedBroadcastId,
            activeBroadcastIds,
            activeLiveFeedItems
        )


        val isActiveSuggestedItem =  videoItem is SuggestedUserVideoFeedItem
        // Only these three item types send an open-broadcast click, and each type is checked on
        // its own.
        val showBroadcast = isActiveSuggestedItem || videoItem is UserVideoFeedItem || videoItem is DiscoverUserVideoFeedItem

        if (showBroadcast) {
            val viewModel = viewModel
            val filters = feedViewModel.searchFilters.value
            val openBroadcastClicks = viewModel.openBroadcastClicks
            if (videoItem is UserVideoFeedItem) {
                openBroadcastClicks.onNext(
                    FeedViewModel.OpenBroadcastData(
                        videoItem, snapshot, activeBroadcastIds, source, trackingSource, sourceExtra, filters, broadcastEvent
                    )
                )
            }
            if (videoItem is SuggestedUserVideoFeedItem) {
                openBroadcastClicks.onNext(
                    FeedViewModel.OpenBroadcastData(
                        videoItem, snapshot, activeBroadcastIds, source, trackingSource, sourceExtra, filters, broadcastEvent
                    )
                )
            }
            if (videoItem is DiscoverUserVideoFeedItem) {
                openBroadcastClicks.onNext(
                    FeedViewModel.OpenBroadcastData(
                        videoItem, snapshot, activeBroadcastIds, source, trackingSource, sourceExtra, filters, broadcastEvent
                    )
                )
            }
        }
    }

    protected open fun filterActiveItems(selectedLiveFeedItem: LiveFeedItem, snapshot: List<LiveFeedItem>): List<LiveFeedItem> =
        snapshot.filter {
            (it is UserVideoFeedItem && it.video.isActive && it.video.objectId != null) ||
                    (it is SuggestedUserVideoFeedItem && it.video.isActive && it.video.objectId != null)
        }

    /**
     * The selected broadcast must be among the active ids. indexOf returns -1 otherwise, and
     * indexing the list with -1 throws.
     */
    protected open fun findSelectedItem(selectedBroadcastId: String, activeLiveFeedItems: List<LiveFeedItem>, activeBroadcastIds: ArrayList<String>): LiveFeedItem =
        activeLiveFeedItems[activeBroadcastIds.indexOf(selectedBroadcastId)]

    protected open fun createBroadcastEvent(
        videoItem: LiveFeedItem,
        snapshot: List<LiveFeedItem>,
        selectedBroadcastId: String,
        activeBroadcastIds: ArrayList<String>,
        activeLiveFeedItems: List<LiveFeedItem>
    ): SnsEventLiveViewBroadcast {
        val cardType = getCardType(videoItem)
        val derivative = getDerivative(videoItem)
        val discoverTrackingItem = getDiscoverTrackingItem(videoItem)
        val selectedIndex = getSelectedIndex(selectedBroadcastId, activeBroadcastIds)

        // Example: a view source of "following" with a derivative value of "abc" gives
        // "following_abc". A null derivative value leaves the view source unchanged.
        val fullSource = derivative.value?.let { ext ->
            getViewSource(videoItem) + "_" + ext
        } ?: getViewSource(videoItem)

        return createViewBroadcastEvent(
            videoItem,
            fullSource,
            cardType.type,
            derivative.value,
            selectedIndex,
            discoverTrackingItem
        )
    }

    protected fun createViewBroadcastEvent(
            videoItem: LiveFeedItem,
            source: String?,
            layoutType: String?,
            derivativeName: String?,
            selectedIndex: Int,
            discoverTrackingItem: DiscoverTrackingItem?
    ): SnsEventLiveViewBroadcast {
        val selectedBroadcastId = getVideo(videoItem).objectId
        val broadcastInfo = SnsEventLiveViewBroadcastBody.BroadcastInfo(selectedBroadcastId)

        // selectedIndex is -1 when the selected id is not among the active ids. In that case the
        // event carries source info without a position.
        val detailedSourceInfo = if (selectedIndex >= 0) {
            createDetailedSourceInfoFromLiveFeedItem(
                videoItem,
                source,
                layoutType,
                derivativeName,
                selectedIndex,
                discoverTrackingItem
            )
        } else {
            createDetailedSourceInfoFromFeedItem(
                videoItem,
                source,
                layoutType,
                derivativeName
            )
        }

        return SnsEventLiveViewBroadcast(broadcastInfo, detailedSourceInfo)
    }

    protected open fun getSelectedIndex(selectedBroadcastId: String, activeBroadcastIds: ArrayList<String>) =
        activeBroadcastIds.indexOf(selectedBroadcastId)

    protected open fun getVideo(videoItem: LiveFeedItem): Broadcast2 =
        when (videoItem) {
            is SuggestedUserVideoFeedItem -> videoItem.video
            is UserVideoFeedItem -> videoItem.video
            else -> throw IllegalArgumentException("Unexpected FeedItemType $videoItem")
        }
}
