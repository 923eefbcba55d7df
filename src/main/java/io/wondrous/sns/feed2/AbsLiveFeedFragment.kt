/*
 * Base fragment for one live feed tab: it builds the view model and paged card adapter in
 * onCreate, then connects view model streams to navigation in onCreate and to the list, loading,
 * error and config views in onViewCreated. Card taps go through adapterListener. An active
 * broadcast is passed to openBroadcast, which keeps the broadcasts that were active in the list at
 * tap time, builds a tracking event and pushes everything to viewModel.openBroadcastClicks, while
 * an inactive one opens the broadcaster's profile. The feed reloads on resume after the
 * auto-refresh interval or a forced flag, when the tab becomes visible, when filters change, when
 * new items arrive and at a scheduled refresh date. Subclasses override the open hooks to change
 * source names, card types, the adapter, the view model and the holder factory.
 */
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
import io.wondrous.sns.di.FeedComponent
import io.wondrous.sns.di.feedComponent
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
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.navigation.LiveBroadcastNavigator
import java.util.ArrayList
import java.util.Date
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import io.wondrous.sns.FeedErrorType
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.util.extensions.applyFlag
import javax.inject.Inject
import kotlin.collections.emptyList
import kotlin.math.max
import kotlin.math.min
import androidx.paging.PagedList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.profile.ProfileIntentResult

abstract class AbsLiveFeedFragment<SELF : AbsLiveFeedFragment<SELF>> : AbsLiveFeedUiFragment<SELF>() {

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Returned by the default getViewHolderFactory, so it must be injected before onCreate builds
     * the adapter.
     */
    @Inject
    lateinit var defaultViewHolderFactory: LiveFeedViewHolder.LiveFeedViewHolderFactory

    @Inject
    @JvmField
    var liveBroadcastNavigator: LiveBroadcastNavigator? = null

    /**
     * Both are assigned in onCreate, so reading either before that throws; setUserVisibleHint
     * checks viewModel with isInitialized for this reason.
     */
    lateinit var viewModel: FeedViewModel
    lateinit var adapter: LiveFeedAdapter

    protected abstract fun getTabName(): String

    private val tabsViewModel: FeedSharedViewModel by sharedViewModels()

    /**
     * Card type reported in the view-broadcast event; the base class reports GRID for every item.
     */
    protected open fun getCardType(videoItem: LiveFeedItem) = SnsEventLiveViewBroadcastBody.DetailedSourceInfo.CardType.GRID

    /**
     * Its derivativeName, when non-null, is appended to the view source in createBroadcastEvent.
     */
    protected open fun getDerivative(videoItem: LiveFeedItem) = SnsEventLiveViewBroadcastBody.DetailedSourceInfo.Derivative.NONE

    protected open fun getDiscoverTrackingItem(videoItem: LiveFeedItem): DiscoverTrackingItem? = null

    @Suppress("UNUSED_PARAMETER")
    protected open fun getTrackingSource(videoItem: LiveFeedItem) : String? = null

    /**
     * Source label for tracking. A discover item in the FEED layout gives "discover_moreforyou",
     * and one with category "Trending" gives "discover_trending". Any other item gives the
     * lowercased tab name, so "Nearby" becomes "nearby".
     */
    protected open fun getViewSource(videoItem: LiveFeedItem) : String =
            if (videoItem is DiscoverUserVideoFeedItem) {
                val category = "discover_" +
                        if (videoItem.layoutType == DiscoverLayoutType.FEED) "moreforyou"
                        else videoItem.category

                category.lowercase()
            } else getTabName().lowercase()

    @Suppress("UNUSED_PARAMETER")
    protected open fun getSourceExtra(videoItem: LiveFeedItem) : String? = null

    // True when the given user id belongs to the logged in user
    override fun isUserBlocked(userId: String): Boolean =
        viewModel.loggedUser.value?.userId.equals(userId, true)

    /**
     * Receives taps from the adapter; it is attached in onCreate right after the adapter is
     * created.
     */
    private val adapterListener = object : LiveFeedAdapter.Listener {
        // Reads the top gifter learn-more URL on the io scheduler and sets it on the main thread.
        // A missing URL becomes an empty string, which openLink ignores. The moreUrl observer set
        // up in onViewCreated opens the link.
        override fun onMoreClicked() {
            viewModel.addDisposable(
                viewModel.configRepository.getLiveConfig()
                    .map { it.getTopGifterConfig() }
                    .map { it.learnMoreUrl.orEmpty() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(viewModel.moreUrl::setValue))
        }

        override fun onEmptyFavoritesClicked() {
            // Opens favorites on the FOLLOWING tab when the empty favorites card is tapped.
            startActivity(appSpecifics.createFavoritesIntent(requireContext(), FavoritesTab.FOLLOWING))
        }

        // All three video item types act the same way. If the broadcast is live, it opens with the
        // adapter's current list as a snapshot, but only while the fragment is resumed. Otherwise
        // the broadcaster's profile opens, and userDetails must be non-null there.
        override fun onItemClicked(item: LiveFeedItem) {
            when (item) {
                is UserFeedItem -> {
                    openProfile(item.user)
                }
                is SuggestedUserVideoFeedItem -> {
                    if (item.video.isActive) {
                        // Active
                        val snapshot: List<LiveFeedItem> = adapter.currentList ?: emptyList()
                        runIfAllowed { openBroadcast(item, snapshot) }
                    } else {
                        // Not active
                        openProfile(item.video.userDetails!!)
                    }
                }
                is UserVideoFeedItem -> {
                    if (item.video.isActive) {
                        // Active
                        val snapshot: List<LiveFeedItem> = adapter.currentList ?: emptyList()
                        runIfAllowed { openBroadcast(item, snapshot) }
                    } else {
                        // Not active
                        openProfile(item.video.userDetails!!)
                    }
                }
                is DiscoverUserVideoFeedItem -> {
                    if (item.video.isActive) {
                        // Active
                        val snapshot: List<LiveFeedItem> = adapter.currentList ?: emptyList()
                        runIfAllowed { openBroadcast(item, snapshot) }
                    } else {
                        // Not active
                        openProfile(item.video.userDetails!!)
                    }
                }
                else -> Unit
            }
        }

        override fun onUserClicked(userId: String) {
            // Passes the user id to the view model along with a fixed source label that marks the
            // tap as a favorites-tab suggestion.
            viewModel.openProfileWithSuggestion.onNext(Pair(userId, "favorites_tab_suggestion"))
        }
    }

    /**
     * Widens the range of positions seen so far and never narrows it. Suppose the first scroll
     * shows positions 3 to 8 and a later one shows 5 to 12: the range becomes 3 to 12, assuming
     * the manager started with a wider minimum and a narrower maximum. Layout managers that are
     * not linear are ignored.
     */
    private val impressionsScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager

            if (layoutManager is LinearLayoutManager) {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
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

    /**
     * Hook for subclasses that need a different adapter; it is called once from onCreate.
     */
    protected open fun createAdapter(
        layoutInflaterForCardItems: LayoutInflater,
        viewHolderFactory: LiveFeedViewHolder.LiveFeedViewHolderFactory
    ): LiveFeedAdapter =
        LiveFeedAdapter(layoutInflaterForCardItems, viewHolderFactory)

    /**
     * Scoped to this fragment, so each tab instance gets its own FeedViewModel.
     */
    protected open fun createViewModel(): FeedViewModel =
        ViewModelProvider(this, viewModelFactory)[FeedViewModel::class.java]

    fun feedComponent(): FeedComponent = getSnsComponent().feedComponent()

    /**
     * CHANGE_FILTERS sends the current filters, which may be null, to the navigation view model.
     * Start-broadcast on the FOLLOWING tab goes through the startBroadcastClicks stream, and on
     * other tabs it calls startBroadcast directly. Any other type is only logged, and only when
     * appSpecifics is VPaasAppSpecifics.
     */
    override fun showEmptyScreen(emptyScreenType: LiveFeedEmptyType) {
        val filters = viewModel.searchFilters.value
        val navigationVm = navViewModel
        val tab = getTab()
        when (emptyScreenType) {
            LiveFeedEmptyType.CHANGE_FILTERS -> {
                navigationVm.changeFiltersClicks.value = filters
            }
            LiveFeedEmptyType.DEFAULT_START_BROADCASTING -> {
                if (tab == LiveFeedTab.FOLLOWING)
                    navigationVm.startBroadcastClicks.onNext(Unit)
                else
                    navigationVm.startBroadcast()
            }
            else ->
                when (appSpecifics) {
                    is VPaasAppSpecifics -> Log.w("d0", "Unexpected LiveFeedEmptyType: $emptyScreenType")
                }
        }
    }

    override fun refreshFeed() =
        viewModel.refresh()

    /**
     * Handles results from the profile and top-streamer screens started through the view model
     * intents observed in onCreate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            R.id.sns_request_view_profile -> {
                // Only a successful TOGGLE_FOLLOW result with data is handled; every other profile
                // result is dropped.
                if (resultCode != Activity.RESULT_OK || data == null || "com.meetme.intent.action.TOGGLE_FOLLOW" != data.action) {
                    return
                }
                val result = data.getParcelableExtra<ProfileIntentResult>("com.meetme.intent.extra.profileIntentResult")!!

                val userId = result.userId
                val rxTransformer = viewModel.rxTransformer
                val followRepository = viewModel.followRepository
                // isFollowing reports the state before the toggle, so true leads to an unfollow.
                // Errors are swallowed by onErrorComplete, so a failed request leaves no trace
                // here.
                if (result.isFollowing) {
                    followRepository.unfollowUser(userId).compose(rxTransformer.composeCompletable()).onErrorComplete().subscribe()
                } else {
                    followRepository.followUser(userId, result.source, null).compose(rxTransformer.composeCompletable()).onErrorComplete().subscribe()
                }
            }
            R.id.sns_request_top_streamer_learn_more -> {
                // On success, the top streamer learn-more URL is loaded and set on
                // topStreamerLearnMoreUrl, which the observer in onViewCreated opens.
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.addDisposable(viewModel.configRepository.getLiveConfig()
                        .map { it.getTopStreamerConfig() }
                        .map { it.learnMoreUrl.orEmpty() }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(viewModel.topStreamerLearnMoreUrl::setValue))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model must exist before the tab is set and before any of the observers below
        // are attached.
        viewModel = createViewModel()
        viewModel.tab.value = getTab()

        val inflater = feedTheme.layoutInflaterForCardItems
        // getViewHolderFactory is resolved here, so a subclass override takes effect before the
        // adapter is built.
        adapter = createAdapter(inflater, getViewHolderFactory())
        adapter.listener = adapterListener

        // These observers use the fragment lifecycle rather than the view lifecycle, so navigation
        // events are still received while the view is torn down and recreated.
        viewModel.profileIntent.observe(this, Observer {
            startActivityForResult(it, R.id.sns_request_view_profile)
        })

        viewModel.emptyScreenType.observe(this, Observer {
            showEmptyScreen(it)
        })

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

        viewModel.refreshRequests.observe(this, Observer {
            refreshFeed()
        })
    }

    override fun onResume() {
        super.onResume()
        val viewModel = viewModel
        // Example: lastRefreshTime 10,000, interval 60,000 and elapsed time 75,000 give 65,000 ≥
        // 60,000, so the feed refreshes. A lastRefreshTime of 0 skips the interval check entirely.
        // A pending forceRefresh is cleared before it is acted on, so it fires only once.
        if (userVisibleHint) {
            val clock = viewModel.clock
            var shouldRefresh = viewModel.lastRefreshTime > 0L && viewModel.isAutoRefreshEnabled &&
                clock.elapsedRealtime() - viewModel.lastRefreshTime >= viewModel.autoRefreshInterval
            if (viewModel.forceRefresh.get()) {
                viewModel.forceRefresh.set(false)
                shouldRefresh = true
            }
            // A passed refresh date always triggers a refresh
            val nextRefreshDate = viewModel.nextRefreshDate.value
            // Compares against wall-clock time, while the interval check uses elapsedRealtime.
            val refreshDatePassed = nextRefreshDate != null && nextRefreshDate.time <= clock.currentTimeMillis()
            if (shouldRefresh || refreshDatePassed) {
                viewModel.refresh()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the scroll listener and the feedItems observer so the adapter is
        // attached to the list.
        setupRecyclerView()
        recyclerView.addOnScrollListener(impressionsScrollListener)
        // View-scoped observers are removed when the view is destroyed, so registrations do not
        // pile up when the view is recreated.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            setLoadingState(it)
        })
        viewModel.feedItems.observe(viewLifecycleOwner, Observer {
            onItemsLoaded(it)
        })
        // The empty view's visibility follows isEmpty, but setLoadingState also sets the same
        // flag, so the last emission wins.
        viewModel.isEmpty.observe(viewLifecycleOwner, Observer { emptyView.applyFlag(it) })
        emptyView.setButtonClickListener { viewModel.onEmptyScreenAction() }
        // Observing with an empty observer only keeps the impressions stream active for the life
        // of the view.
        viewModel.impressions.observe(feedLifecycleOwner, EmptyObserver())
        // LiveData replays its current value on observe, so an existing filter value triggers a
        // refresh each time the view is created.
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
        // The automatic refresh only happens while the user-visible owner is active.
        viewModel.newItemsAvailable.observe(userVisibleLifecycleOwner, Observer {
            refreshFeed()
        })
        // Each new date replaces the previously scheduled refresh; see scheduleRefresh.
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

        // Each emission updates the adapter config directly. setTopGifterEnabled is also called
        // from onConfigLoaded, and the later call wins.
        observeViewLifecycle(viewModel.isTopGifterFeedCardBadgeEnabled) { enabled ->
            adapter.config.setTopGifterEnabled(enabled)
        }

        observeViewLifecycle(viewModel.isRecommendedIndicatorEnabled) { enabled ->
            adapter.config.setRecommendedIndicatorEnabled(enabled)
        }

        observeViewLifecycle(viewModel.isFavoritesManagementEnabled) { enabled ->
            adapter.config.setFavoritesManagementEnabled(enabled)
        }

        observeViewLifecycle(viewModel.feedCardDecorationStyle) { style ->
            adapter.config.setFeedCardDecorationStyle(style)
        }

        // Called last so subclasses see the list and every observer already set up.
        onFeedViewCreated()
    }

    protected open fun getViewHolderFactory(): LiveFeedViewHolder.LiveFeedViewHolderFactory {
        return defaultViewHolderFactory
    }

    protected open fun setupRecyclerView() {
        recyclerView.adapter = adapter
    }

    /**
     * Hands the paged list to the adapter for diffing and stops the pull-to-refresh spinner
     * whether the list is null or not.
     */
    protected open fun onItemsLoaded(items: PagedList<LiveFeedItem>?) {
        adapter.submitList(items)
        refreshLayout.isRefreshing = false
    }

    @CallSuper
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && ::viewModel.isInitialized) {
            viewModel.refresh()
        }
    }

    /**
     * Mirrors loading into the view model flag and the empty view state.
     */
    protected open fun setLoadingState(isLoading: Boolean) {
        viewModel.isLoading.set(isLoading)
        emptyView.applyFlag(isLoading)
    }

    protected open fun openProfile(user: SnsUserDetails) =
        navigateToProfile(user)

    /**
     * The view source comes from the tapped item, while tracking source and source extra come from
     * the matching item in the active list. The broadcast ids keep the snapshot order, so the
     * viewer can page through the neighbouring live broadcasts.
     */
    protected open fun openBroadcast(videoItem: LiveFeedItem, snapshot: List<LiveFeedItem>) {
        val selectedBroadcastId = getVideo(videoItem).objectId
        val activeLiveFeedItems = filterActiveItems(videoItem, snapshot)
        val activeBroadcastIds = activeLiveFeedItems
            .map { getVideo(it).objectId }
            .filterNotNull()
            .toCollection(arrayListOf())
        // The selected id must be among the active ids; otherwise indexOf gives -1 and the lookup
        // throws.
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
        // An OpenBroadcastData is sent for each of the three video types the item matches; the
        // view model stream takes it from there.
        val showBroadcast = isActiveSuggestedItem || videoItem is UserVideoFeedItem || videoItem is DiscoverUserVideoFeedItem

        if (showBroadcast) {
            val viewModel = viewModel
            val filters = viewModel.searchFilters.value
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

    /**
     * Keeps only live video items with a broadcast id, so getVideo and the id list below never
     * meet other item types. The default implementation ignores the selected item.
     */
    protected open fun filterActiveItems(selectedLiveFeedItem: LiveFeedItem, snapshot: List<LiveFeedItem>): List<LiveFeedItem> =
        snapshot.filter {
            (it is UserVideoFeedItem && it.video.isActive && it.video.objectId != null) ||
                    (it is SuggestedUserVideoFeedItem && it.video.isActive && it.video.objectId != null) ||
                    (it is DiscoverUserVideoFeedItem && it.video.isActive && it.video.objectId != null)
        }

    /**
     * Precondition: selectedBroadcastId must appear in activeBroadcastIds, because an index of -1
     * throws.
     */
    protected open fun findSelectedItem(selectedBroadcastId: String, activeLiveFeedItems: List<LiveFeedItem>, activeBroadcastIds: ArrayList<String>): LiveFeedItem =
        activeLiveFeedItems[activeBroadcastIds.indexOf(selectedBroadcastId)]

    /**
     * Builds the tracking event. With a tab source of "nearby" and a derivative name "xyz", the
     * full source is "nearby_xyz"; with a null derivative name, it is just "nearby".
     */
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

        val fullSource = derivative.derivativeName?.let { ext ->
            getViewSource(videoItem) + "_" + ext
        } ?: getViewSource(videoItem)

        return createViewBroadcastEvent(
            videoItem,
            fullSource,
            cardType.cardTypeName,
            derivative.derivativeName,
            selectedIndex,
            discoverTrackingItem
        )
    }

    /**
     * A non-negative index adds the grid position and any discover tracking data, such as marquee
     * position, category and transition context. A negative index, meaning the id was not among
     * the active ids, sends only source, layout type and derivative.
     */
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

        val detailedSourceInfo = if (selectedIndex >= 0) {
            SnsEventLiveViewBroadcastBody.DetailedSourceInfo(
                source,
                layoutType,
                derivativeName,
                gridPosition = selectedIndex,
                marqueePosition = discoverTrackingItem?.marqueePosition,
                category = discoverTrackingItem?.category,
                transitionContext = discoverTrackingItem?.transitionContext
            )
        } else {
            SnsEventLiveViewBroadcastBody.DetailedSourceInfo(
                source,
                layoutType,
                derivativeName
            )
        }

        return SnsEventLiveViewBroadcast(broadcastInfo, detailedSourceInfo)
    }

    /**
     * Position of the broadcast among the active ids, or -1 if the id is absent.
     */
    protected open fun getSelectedIndex(selectedBroadcastId: String, activeBroadcastIds: ArrayList<String>) =
        activeBroadcastIds.indexOf(selectedBroadcastId)

    /**
     * Only the three video item types carry a broadcast; any other item throws, so callers must
     * filter first.
     */
    protected open fun getVideo(videoItem: LiveFeedItem): Broadcast2 =
        when (videoItem) {
            is SuggestedUserVideoFeedItem -> videoItem.video
            is UserVideoFeedItem -> videoItem.video
            is DiscoverUserVideoFeedItem -> videoItem.video
            else -> throw IllegalArgumentException("Unexpected FeedItemType $videoItem")
        }

    /**
     * Both owners return viewLifecycleOwner, so their observers are removed in the same way as the
     * other view-scoped ones.
     */
    private val feedLifecycleOwner: LifecycleOwner
        get() = viewLifecycleOwner

    private val userVisibleLifecycleOwner: LifecycleOwner
        get() = viewLifecycleOwner

    /**
     * A single instance, so removeCallbacks can cancel exactly the refresh that scheduleRefresh
     * posted.
     */
    private val scheduledRefresh = Runnable { refreshFeed() }

    /** A tap acts only while the tab is shown. */
    private inline fun runIfAllowed(block: () -> Unit) {
        // isResumed is false while the fragment is paused or not yet started, so taps during
        // transitions are dropped.
        if (isResumed) block()
    }

    private fun navigate(action: (NavigationController) -> Unit) = action(navigator)

    /** Shows the error view for an error, hides it for NONE. */
    private fun showErrorMessage(errorType: FeedErrorType) {
        errorView.applyFlag(errorType != FeedErrorType.NONE)
        if (errorType != FeedErrorType.NONE) showError(errorType)
    }

    private fun openLink(url: String?) {
        // Null or empty URLs are ignored, which covers the empty string produced when a config has
        // no learn-more URL.
        if (!url.isNullOrEmpty()) navigator.openUrl(Uri.parse(url))
    }

    private fun navigateToStartBroadcast() = navViewModel.startBroadcast()

    override fun onDestroyView() {
        // Cancels a pending refresh so it cannot run against a destroyed view.
        recyclerView.removeCallbacks(scheduledRefresh)
        super.onDestroyView()
    }

    /**
     * Only one refresh is pending at a time. The delay is the time until the date, clamped at 0. A
     * date 5,000 ms ahead posts with a 5,000 ms delay, a past date runs at once, and null just
     * cancels.
     */
    private fun scheduleRefresh(date: Date?) {
        recyclerView.removeCallbacks(scheduledRefresh)
        if (date != null) recyclerView.postDelayed(scheduledRefresh, max(0L, date.time - viewModel.clock.currentTimeMillis()))
    }

    private fun onFeedViewCreated() = onFeedReady()

    /**
     * Any emission, including null, reloads the feed.
     */
    private fun onFiltersChanged(filters: SnsSearchFilters?) = refreshFeed()

    /** The cards show what the live config turns on for this tab. */
    protected open fun onConfigLoaded(config: LiveConfig) {
        adapter.config.setStreamDescriptionsEnabled(config.getStreamDescriptionConfig().enabled)
        // Streamer age is shown only when the current tab appears in the config's list of tabs.
        adapter.config.setStreamerAgeEnabled(getTab() in config.getVideoFeedConfig().streamerAgeEnabledForTabs)
        adapter.config.setDistanceDisplayEnabled(config.getVideoFeedConfig().isDistanceDisplayEnabled)
        adapter.config.setTopStreamerEnabled(config.getTopStreamerConfig().isEnabled)
        adapter.config.setTopGifterEnabled(config.isTopGifterEnabled())
        // Rebinds every card so the new flags reach cards that are already on screen.
        adapter.notifyDataSetChanged()
    }
}
