/*
 * Base fragment for the live-feed tabs. It themes its context and inflater from FeedTheme, builds
 * the RecyclerView grid with a layout manager and two decorations, wires pull-to-refresh, and
 * turns error events into styled error views. Scroll-to-top on tab reselect runs through
 * parentViewModel.scrollEvents: for the matching tab, onCreate attaches scrollListener and
 * smooth-scrolls to 0, and the listener clears the event once scrolling stops. initFeedTheme must
 * run before onAttach, because onAttach and onCreateView read the lateinit feedTheme. Subclasses
 * supply getTab, isUserBlocked and refreshFeed.
 */
package io.wondrous.sns.feed2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.meetme.util.android.ui.EmptyView
import com.meetme.util.android.ui.SnsTabEmptyStateView
import com.meetme.util.androidx.fragment.createSharedViewModelLazy
import com.meetme.util.androidx.fragment.sharedViewModelStoreOwner
import de.renmezo.calrivex.R
import android.net.Uri
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.FeedErrorType
import io.wondrous.sns.LiveFlags
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.androidx.lifecycle.SkippableStartStateLifecycle
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.ui.decorations.DrawDecorationStrategyFactory
import io.wondrous.sns.util.MiniProfileManager
import javax.inject.Inject

abstract class AbsLiveFeedUiFragment<T : AbsLiveFeedUiFragment<T>> : SnsDaggerFragment<T>() {

    companion object {
        val DEFAULT_FLAGS = 0
    }

    @Inject
    internal lateinit var liveFlags: LiveFlags
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    internal lateinit var navFactory: NavigationController.LiveFeedControllerFactory
    @Inject
    internal lateinit var streamerProfileManager: MiniProfileManager
    @Inject
    internal lateinit var appSpecifics: SnsAppSpecifics


    protected val simpleName: String = javaClass.simpleName
    /**
     * Lazily resolved from the shared store using the injected factory, so it must not be read
     * before injection.
     */
    protected val navViewModel: SharedFeedViewModel by createSharedViewModelLazy(SharedFeedViewModel::class, { sharedViewModelStoreOwner(SharedFeedViewModel::class.java).viewModelStore }, { viewModelFactory })
    /**
     * Also read by OnTabReselectedScrollListener, which clears scrollEvents when a scroll settles.
     */
    val parentViewModel: FeedSharedViewModel by createSharedViewModelLazy(FeedSharedViewModel::class, { sharedViewModelStoreOwner(FeedSharedViewModel::class.java).viewModelStore }, { viewModelFactory })
    abstract fun getTab(): LiveFeedTab
    /**
     * Assigned in onViewCreated, and every use of it in this class assumes the view exists.
     */
    internal lateinit var recyclerView : RecyclerView
    protected lateinit var refreshLayout: SwipeRefreshLayout
    protected lateinit var emptyView: SnsTabEmptyStateView
    protected lateinit var errorView: EmptyView
    protected lateinit var feedTheme: FeedTheme
    private var skippableLifecycle: SkippableStartStateLifecycle? = null

    internal lateinit var navigator: NavigationController


    /**
     * A single instance serves the whole fragment: it is added on each matching scroll event and
     * removes itself when scrolling goes idle.
     */
    internal val scrollListener = OnTabReselectedScrollListener(this)

    // Stops any running scroll and jumps back to the first item
    val snapRecyclerScroll = Runnable {
        recyclerView.stopScroll()
        recyclerView.scrollToPosition(0)
    }

    @LayoutRes
    protected open val layoutRes: Int = R.layout.sns_fragment_live_feed

    /**
     * Must be called before onAttach, or reading the lateinit feedTheme throws.
     */
    protected fun initFeedTheme(feedThemeResId: Int, cardThemeResId: Int) {
        feedTheme = FeedTheme(context, feedThemeResId, cardThemeResId)
    }

    protected abstract fun isUserBlocked(userId: String): Boolean

    override fun onAttach(context: Context) {
        // Passes a context wrapped in the feed view theme instead of the one received.
        super.onAttach(feedTheme.themedContext(feedTheme.feedViewThemeResId))
    }

    open fun onFeedReady() {
    }

    /**
     * A null type changes nothing. Each other type picks a click action and a style attribute. For
     * example, UPGRADE_APP opens the market page for this package and passes the app display name
     * as the message.
     */
    protected open fun showError(errorType: FeedErrorType?) {
        if (errorType == null) {
            return
        }
        // Made visible for every non-null type, NONE included.
        errorView.setButtonVisibility(View.VISIBLE)

        var optMessage: String? = null
        var styleAttrRes = 0

        when (errorType) {
            FeedErrorType.NO_CONNECTION -> {
                errorView.setButtonClickListener { refreshFeed() }
                styleAttrRes = R.attr.snsFeedErrorNoConnectionStyle
            }

            FeedErrorType.SUSPENDED -> {
                errorView.setButtonClickListener { requireActivity().finish() }
                styleAttrRes = R.attr.snsFeedErrorBannedUserStyle
            }

            FeedErrorType.UPGRADE_APP -> {
                errorView.setButtonClickListener { navigator.openUri(Uri.parse("market://details?id=" + requireContext().packageName)) }
                optMessage = appSpecifics.appInfo.appDisplayName
                styleAttrRes = R.attr.snsFeedErrorUpgradeAppStyle
            }

            FeedErrorType.MAINTENANCE -> {
                errorView.setButtonClickListener { refreshFeed() }
                styleAttrRes = R.attr.snsFeedErrorMaintenanceStyle
            }

            FeedErrorType.NEARBY_PROFILE_ROADBLOCK -> {
                styleAttrRes = R.attr.snsFeedErrorNearbyProfileRoadblockStyle
            }

            FeedErrorType.NONE -> Unit
        }

        // Only NONE leaves this at 0, so no style is applied for it.
        if (styleAttrRes != 0) {
            errorView.applyStyleAttribute(styleAttrRes, optMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built in onCreate for this fragment and used by the UPGRADE_APP button.
        navigator = navFactory.create(this)

        // Observed with the fragment's lifecycle because no view exists yet. The view check skips
        // events while there is none. The listener is added before scrolling starts so that it can
        // clear the event when the scroll ends.
        parentViewModel.scrollEvents.observe(this) { tab ->
            if (tab == getTab() && view != null) {
                recyclerView.addOnScrollListener(scrollListener)
                recyclerView.smoothScrollToPosition(0)
            }
        }
    }


    /**
     * Final, so subclasses change the layout only through layoutRes. One themed inflater per theme
     * id is cached in feedTheme.inflaterCache and reused each time the view is recreated.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        skippableLifecycle = SkippableStartStateLifecycle(viewLifecycleOwner, true)
        return feedTheme.run {
            val inflaterCache = inflaterCache
            val themeId = feedViewThemeResId
            var feedInflater = inflaterCache[themeId]
            if (feedInflater == null) {
                feedInflater = LayoutInflater.from(themedContext(themeId))
                inflaterCache.put(themeId, feedInflater)
            }

            feedInflater.inflate(layoutRes, container, false)
        }
    }

    /**
     * Uses the card-themed context and the span count from the theme.
     */
    protected open fun createLayoutManager() = GridLayoutManager(this.feedTheme.themedContext(feedTheme.cardThemeResId), this.feedTheme.spanCount)

    protected open fun createGridDecoration(): RecyclerView.ItemDecoration = feedTheme.run {
        LiveGridDecoration(spacing, spanCount, flushToTop = flushToTop, flushToSide = flushToSide)
    }

    /**
     * Draw strategies resolve their attributes against the card theme.
     */
    protected open fun createCardDecoration(): RecyclerView.ItemDecoration {
        val themedApplicationContext = feedTheme.themedContext(feedTheme.cardThemeResId)
        val decorationFactory = DrawDecorationStrategyFactory(themedApplicationContext)
        return LiveFeedItemDecoration(decorationFactory)
    }

    override fun onDestroyView() {
        skippableLifecycle = null
        super.onDestroyView()
    }

    /**
     * Cancels a pending snapRecyclerScroll so it cannot run while the fragment is paused.
     */
    final override fun onPause() {
        recyclerView.removeCallbacks(snapRecyclerScroll)
        super.onPause()
    }

    protected fun navigateToProfile(userDetails: SnsUserDetails) {
        // The follow button is hidden when isUserBlocked returns true for this user.
        streamerProfileManager.createMiniProfile(userDetails.userId, "Streamer Search", showFollow = !isUserBlocked(userDetails.userId))
            .show(childFragmentManager, null)
    }

    protected open fun showEmptyScreen(emptyScreenType: LiveFeedEmptyType) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(android.R.id.list)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        emptyView = view.findViewById(R.id.emptyView)
        errorView = view.findViewById(R.id.errorView)

        recyclerView.layoutManager = createLayoutManager()

        // Decorations apply in the order they are added: grid spacing first, then the card
        // decoration.
        recyclerView.addItemDecoration(createGridDecoration())

        recyclerView.addItemDecoration(createCardDecoration())

        // Starts in the refreshing state, and nothing in this class turns it off.
        refreshLayout.isRefreshing = true
        refreshLayout.setOnRefreshListener { refreshFeed() }

        // Tied to viewLifecycleOwner so the per-view errorView is not touched after the view is
        // destroyed.
        parentViewModel.errorEvents.observe(viewLifecycleOwner) { showError(it) }
    }

    /**
     * Called by pull-to-refresh and by the NO_CONNECTION and MAINTENANCE retry buttons.
     */
    protected abstract fun refreshFeed()
}
