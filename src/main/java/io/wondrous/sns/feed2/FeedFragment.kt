/*
 * Hosts the live feed's tab pager and its menu. onCreate makes sure the navigation child exists.
 * onViewCreated links the tab layout to the pager and reads the first live config on the io
 * scheduler, then builds the pages and menu actions on the main thread. The tabs field is shared
 * by the pager adapter and the reselect listener. The three subscriptions made per view are
 * disposed with the view.
 */
package io.wondrous.sns.feed2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.wondrous.sns.data.model.feed.LiveFeedAction
import io.wondrous.sns.feed2.model.LiveFeedToolbarPlacement
import com.meetme.util.androidx.fragment.findOrAddChildFragment
import com.meetme.util.androidx.lifecycle.SharedViewModelOwner
import de.renmezo.calrivex.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.di.Injector
import io.wondrous.sns.scheduledshows.list.ScheduledShowsActivity
import io.wondrous.sns.util.OnBackPressedListener

/**
 * The live feed's tabs, which the LIVE tab's [de.calrivex.vpaas.ui.LiveFeedTabsScreen] embeds
 * under the tag "LiveFeedTabsFragment": the tabs that the live config names and the feed has, one
 * page each; a tab tapped again scrolls its list to the top. It shares the tabs' view models
 * ([FeedSharedViewModel], and [SharedFeedViewModel], whose requests its [FeedNavigationFragment]
 * carries out). Its menu ([FeedMenuView]) offers the streamer search and the scheduled shows when the
 * live config turns them on. The host activity asks it first on back: a screen opened inside the feed (its child back
 * stack) is closed before the host acts.
 */
class FeedFragment : Fragment(), OnBackPressedListener, SharedViewModelOwner {

    override val viewModelClasses: List<Class<out ViewModel>>
        get() = listOf(FeedSharedViewModel::class.java, SharedFeedViewModel::class.java)

    /**
     * Read by both the adapter and the reselect listener, so it is replaced only inside showTabs,
     * together with a new adapter. It stays empty until the config arrives.
     */
    private var tabs: List<LiveFeedTab> = emptyList()
    /**
     * Reassigned on each onViewCreated and disposed in onDestroyView.
     */
    private var config: Disposable? = null
    private var searches: Disposable? = null
    private var shows: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looking the tag up first keeps a restored fragment from gaining a second navigation
        // child.
        findOrAddChildFragment("sns:FeedNavigation", true) { FeedNavigationFragment() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_fragment_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = view.findViewById<ViewPager>(R.id.sns_feed_pager)
        val menu = view.findViewById<FeedMenuView>(R.id.sns_feed_menu)
        val tabLayout = menu.tabLayout
        val shared = ViewModelProvider(this, Injector.get(requireContext()).viewModelFactory())[FeedSharedViewModel::class.java]
        // With this one-argument call, the tab layout follows later adapter changes, so the tabs
        // appear once showTabs sets an adapter.
        tabLayout.setupWithViewPager(pager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = Unit
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) {
                // A position past the current tabs posts null.
                shared.scrollEvents.value = tabs.getOrNull(tab.position)
            }
        })
        // Only the first config is taken. Tabs without a page are dropped while config order is
        // kept, so FOLLOWING, then a tab missing from TAB_PAGES, then TRENDING gives FOLLOWING,
        // TRENDING. Any error, including an empty stream, falls back to the trending tab alone and
        // leaves the menu without placements.
        config = Injector.get(requireContext()).get(ConfigRepository::class.java).liveConfig
            .firstOrError()
            .map { liveConfig -> Triple(liveConfig.getFeedTabs().filterIsInstance<LiveFeedTab>().filter { it in TAB_PAGES }, liveConfig.getVideoFeedConfig().isStreamerSearchEnabled, liveConfig.getScheduledShowsConfig().enabled) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (configured, search, scheduledShows) ->
                showTabs(pager, configured)
                // The shows action comes before search; a disabled action becomes null and is
                // dropped, so both off gives no end actions.
                menu.setupPlacements(LiveFeedToolbarPlacement(endActions = listOfNotNull(LiveFeedAction.SHOWS.takeIf { scheduledShows }, LiveFeedAction.SEARCH.takeIf { search })))
            }, { showTabs(pager, emptyList()) })
        searches = menu.streamerSearchSelected.subscribe { openStreamerSearch() }
        shows = menu.scheduledShowsSelected.subscribe { startActivity(Intent(requireContext(), ScheduledShowsActivity::class.java)) }
    }

    /** The configured tabs the feed has; the trending tab when none of them is. */
    private fun showTabs(pager: ViewPager, configured: List<LiveFeedTab>) {
        // When no configured tab has a page, the list becomes just TRENDING.
        tabs = configured.ifEmpty { listOf(LiveFeedTab.TRENDING) }
        // Pages are children of this fragment. getValue cannot throw here because tabs holds only
        // keys of TAB_PAGES, and TAB_TITLES has the same keys.
        pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount() = tabs.size
            override fun getItem(position: Int): Fragment = TAB_PAGES.getValue(tabs[position]).invoke()
            override fun getPageTitle(position: Int): CharSequence = getString(TAB_TITLES.getValue(tabs[position]))
        }
    }

    /** The streamer search covers the tabs until back closes it. */
    private fun openStreamerSearch() {
        // A second tap while the search is open adds no second overlay.
        if (childFragmentManager.findFragmentByTag(SEARCH_TAG) != null) return
        // The back stack entry is what handlesBackPress later pops.
        childFragmentManager.beginTransaction()
            .add(R.id.sns_feed_overlay, StreamerSearchFragment(), SEARCH_TAG)
            .addToBackStack(SEARCH_TAG)
            .commit()
    }

    override fun onDestroyView() {
        // Disposing the config request keeps a late answer from building pages on a destroyed
        // view.
        config?.dispose()
        searches?.dispose()
        shows?.dispose()
        super.onDestroyView()
    }

    override fun handlesBackPress(): Boolean {
        // Returns false while the fragment is detached or nothing is stacked, leaving the back
        // press to the host; otherwise it pops one entry and consumes the press.
        if (!isAdded || childFragmentManager.backStackEntryCount == 0) return false
        childFragmentManager.popBackStack()
        return true
    }

    private companion object {
        const val SEARCH_TAG = "sns:StreamerSearch"
        /**
         * Each constructor reference makes a new page fragment on each call; the keys here decide
         * which configured tabs are shown at all.
         */
        val TAB_PAGES: Map<LiveFeedTab, () -> Fragment> = mapOf(
            LiveFeedTab.TRENDING to ::LiveFeedTrendingFragment,
            LiveFeedTab.FOR_YOU to ::LiveFeedForYouFragment,
            LiveFeedTab.FOLLOWING to ::LiveFeedFavoriteFragment,
            LiveFeedTab.NEARBY to ::LiveFeedNearbyFragment,
            LiveFeedTab.DISCOVER to ::LiveFeedDiscoverFragment
        )
        val TAB_TITLES: Map<LiveFeedTab, Int> = mapOf(
            LiveFeedTab.TRENDING to R.string.sns_live_feed_tab_trending,
            LiveFeedTab.FOR_YOU to R.string.sns_live_feed_tab_for_you,
            LiveFeedTab.FOLLOWING to R.string.sns_live_feed_tab_following,
            LiveFeedTab.NEARBY to R.string.sns_live_feed_tab_nearby,
            LiveFeedTab.DISCOVER to R.string.sns_live_feed_tab_discover
        )
    }
}
