/*
 * Shows one discover category as a grid feed of live broadcasts, on top of the shared live feed
 * base fragment. The injector builds a data source factory from the category source in the
 * fragment arguments, and onFeedReady passes it to the DiscoverCategoryViewModel. The other
 * overrides tell the base class which grid items are active broadcasts, and how to name and track
 * a tapped broadcast, using view sources such as discover_music_viewall.
 */
package io.wondrous.sns.feed2.discover

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.androidx.lifecycle.SharedViewModelOwner
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.location.SnsLocationManager
import com.meetme.util.android.os.getParcelableDataArg
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody
import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.data.model.discover.DiscoverLayoutType
import io.wondrous.sns.data.model.discover.DiscoverTrackingItem
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.feed2.AbsLiveFeedFragment
import io.wondrous.sns.feed2.DiscoverCategoryViewModel
import io.wondrous.sns.feed2.FeedViewModel
import io.wondrous.sns.feed2.FeedSharedViewModel
import io.wondrous.sns.feed2.SharedFeedViewModel
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedDiscoverCategory
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.livebonus.LiveBonusViewModel
import io.wondrous.sns.liveonboarding.LiveOnboardingViewModel
import com.meetme.util.android.ui.SpacingItemDecoration
import java.util.Locale

class DiscoverCategoryFragment : AbsLiveFeedFragment<DiscoverCategoryFragment>(), SharedViewModelOwner {


    /**
     * Set inside createInjector; onFeedReady reads it, so injection must run first or this
     * lateinit property throws.
     */
    lateinit var dataSourceFactory: SnsDataSourceLiveFeedDiscoverCategory.Factory

    /**
     * Grid spacing where the outer edges of the grid use externalSpacing and the gaps between
     * cells are split as two halves of internalSpacing.
     */
    class CustomInternalSpacingItemDecoration(
        private val internalSpacing: Int,
        private val externalSpacing: Int,
        numColumns: Int
    ) : SpacingItemDecoration(internalSpacing, numColumns) {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = if (parent.layoutManager == null) 0 else parent.getChildAdapterPosition(view)
            val layoutManager = parent.layoutManager as GridLayoutManager
            val spanSizeLookup = layoutManager.spanSizeLookup
            // This value is the item's span size, not its column. If it equals the span count, the
            // item fills a whole row.
            val spanPosition = spanSizeLookup.getSpanSize(position)
            val spanCount = layoutManager.spanCount
            // Full-row items get no horizontal inset. Their top and bottom insets are not set
            // here.
            if (spanPosition == spanCount) {
                outRect.left = 0
                outRect.right = 0
            } else {
                // Column 0 is treated as the left edge, and every other column as the right edge.
                // With external 12 and internal 16, the left cell gets 12 on the left and 8 on the
                // right.
                val column = spanSizeLookup.getSpanIndex(position, spanCount)
                // Outer edges get the external spacing, inner edges half of the internal spacing
                if (column == 0) {
                    outRect.left = externalSpacing
                    outRect.right = internalSpacing / 2
                } else {
                    outRect.left = internalSpacing / 2
                    outRect.right = externalSpacing
                }

                // Add extra spacing between each row, except first row has extra top spacing and
                // final row has extra bottom spacing
                if (position < layoutManager.spanCount) {
                    // This assumes one span per item. With spanCount 2 and 10 items, positions 0
                    // and 1 count as the first row, and positions 8 and 9 meet 10 - position <= 2,
                    // so they count as the last row.
                    outRect.top = externalSpacing
                    outRect.bottom = internalSpacing / 2
                } else if (state.itemCount - position <= layoutManager.spanCount) {
                    outRect.top = internalSpacing / 2
                    outRect.bottom = externalSpacing
                } else {
                    outRect.top = internalSpacing / 2
                    outRect.bottom = internalSpacing / 2
                }
            }
        }
    }

    /**
     * Lists the four view model classes this fragment declares as a SharedViewModelOwner.
     */
    override val viewModelClasses: List<Class<out ViewModel>>
        get() = listOf(
            LiveBonusViewModel::class.java,
            SharedFeedViewModel::class.java,
            FeedSharedViewModel::class.java,
            LiveOnboardingViewModel::class.java
        )

    private val feedTab = LiveFeedTab.DISCOVER_CATEGORY

    override fun getTab() = feedTab

    /**
     * Injects the fragment, then takes the video, location and search dependencies from the same
     * component. requireArguments throws if the fragment was created without arguments.
     */
    override fun createInjector() = FragmentInjector<DiscoverCategoryFragment> { fragment ->
        val component = getSnsComponent()
        component.inject(fragment)
        // the category of the screen's arguments
        fragment.dataSourceFactory = SnsDataSourceLiveFeedDiscoverCategory.Factory(
            component.get(VideoRepository::class.java),
            fragment.requireArguments().getParcelableDataArg<DiscoverCategoryArgs>().source,
            component.get(SnsLocationManager::class.java),
            component.get(SearchRepository::class.java))
    }

    /**
     * Hands the factory built during injection to the view model, which loads the category feed
     * from it.
     */
    override fun onFeedReady() {
        viewModel.setDataSourceFactory(dataSourceFactory)
    }

    /**
     * Inner spacing comes from a dimension resource, while outer spacing and column count come
     * from feedTheme.
     */
    override fun createGridDecoration(): RecyclerView.ItemDecoration =
        CustomInternalSpacingItemDecoration(
            resources.getDimensionPixelSize(
                R.dimen.sns_discover_category_feed_internal_margin),
            feedTheme.spacing,
            feedTheme.spanCount)

    /**
     * The view model is scoped to this fragment and made by viewModelFactory.
     */
    override fun createViewModel(): FeedViewModel = ViewModelProvider(this, viewModelFactory)[DiscoverCategoryViewModel::class.java]

    /**
     * The selected item is not used. Only discover user video items whose video is active and has
     * a broadcast id are kept. Other item types are dropped.
     */
    override fun filterActiveItems(selectedLiveFeedItem: LiveFeedItem, snapshot: List<LiveFeedItem>): List<LiveFeedItem> =
        snapshot.filterIsInstance<DiscoverUserVideoFeedItem>()
            .filter { it.video.isActive && it.video.broadcastId != null }

    /**
     * Returns -1 when the selected id is not among the active ids.
     */
    override fun getSelectedIndex(selectedBroadcastId: String, activeBroadcastIds: ArrayList<String>) =
        activeBroadcastIds.indexOf(selectedBroadcastId)

    /**
     * Only discover user video items carry a video. Any other item type throws
     * IllegalArgumentException.
     */
    override fun getVideo(videoItem: LiveFeedItem): Broadcast2 =
        if(videoItem is DiscoverUserVideoFeedItem) videoItem.video else throw java.lang.IllegalArgumentException("Unexpected FeedItemType $videoItem")

    override fun getCardType(videoItem: LiveFeedItem): SnsEventLiveViewBroadcastBody.DetailedSourceInfo.CardType =
        SnsEventLiveViewBroadcastBody.DetailedSourceInfo.CardType.GRID

    override fun getDerivative(videoItem: LiveFeedItem): SnsEventLiveViewBroadcastBody.DetailedSourceInfo.Derivative =
        SnsEventLiveViewBroadcastBody.DetailedSourceInfo.Derivative.NONE

    /**
     * Returns null for other item types or a null category. Otherwise it tags the category with
     * "viewAll".
     */
    override fun getDiscoverTrackingItem(videoItem: LiveFeedItem): DiscoverTrackingItem? =
        (videoItem as? DiscoverUserVideoFeedItem)?.category?.let { DiscoverTrackingItem(null, it, "viewAll") }

    /**
     * The result may be null when the item has no category. Other item types throw.
     */
    override fun getTrackingSource(videoItem: LiveFeedItem): String? =
        if(videoItem is DiscoverUserVideoFeedItem) videoItem.category else throw java.lang.IllegalArgumentException("Unexpected FeedItemType $videoItem")

    override fun getTabName(): String = "discover_category"

    /**
     * For example, FEED layout gives "discover_moreforyou_viewall", category "Music" gives
     * "discover_music_viewall", and a non-discover item gives "discover_category".
     */
    override fun getViewSource(videoItem: LiveFeedItem): String =
        if (videoItem is DiscoverUserVideoFeedItem) {
            val source = when (videoItem.layoutType) {
                DiscoverLayoutType.FEED -> "moreforyou"
                else -> videoItem.category
            }
            "discover_${source}_viewall".lowercase(Locale.ROOT)
        } else getTabName().lowercase(Locale.ROOT)

    /**
     * Builds the view event from the per-item getters. The snapshot and active item list are not
     * read here.
     */
    override fun createBroadcastEvent(
        videoItem: LiveFeedItem,
        snapshot: List<LiveFeedItem>,
        selectedBroadcastId: String,
        activeBroadcastIds: ArrayList<String>,
        activeLiveFeedItems: List<LiveFeedItem>
    ): SnsEventLiveViewBroadcast {
        val cardType = getCardType(videoItem)
        val derivative = getDerivative(videoItem)
        // The derivative is always NONE here. Its name is appended as "_name" only when it is
        // non-null.
        val sourceInfo = getViewSource(videoItem)
            .let { if (derivative.derivativeName != null) "${it}_${derivative.derivativeName}" else it }
        val selectedIndex = getSelectedIndex(selectedBroadcastId, activeBroadcastIds)
        val discoverTrackingItem = getDiscoverTrackingItem(videoItem)

        return createViewBroadcastEvent(
            videoItem,
            sourceInfo,
            cardType.cardTypeName,
            derivative.derivativeName,
            selectedIndex,
            discoverTrackingItem
        )
    }

    /**
     * The theme attribute and style are set before the base class's onAttach runs.
     */
    override fun onAttach(context: Context) {
        initFeedTheme(R.attr.snsLiveFeedDiscoverCategoryStyle, R.style.Sns_Feed_Discover_Category)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        // The flag is read before super.onResume, so the refresh decision reflects the state
        // before the base class resumes. The refresh itself runs after the base class has resumed.
        val needToRefresh = liveFlags.shouldRefreshOnResume()
        super.onResume()
        if (needToRefresh) {
            viewModel.refresh()
        }
    }

    companion object
}
