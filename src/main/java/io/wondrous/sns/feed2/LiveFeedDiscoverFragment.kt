/*
 * Runs the discover tab of the live feed: it supplies the discover data source, the adapter and a
 * grid whose view types 6 and 7 fill whole rows. When a video is opened, filterActiveItems
 * flattens the snapshot of headers, feed rows and marquees into a list of active videos. It also
 * records which item was picked, its index, its card type and its source in fields.
 * findSelectedItem, getSelectedIndex, getCardType, getSourceExtra, getDiscoverTrackingItem and
 * createBroadcastEvent only read those fields, so filterActiveItems must run first for each
 * selection.
 */
package io.wondrous.sns.feed2

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody.DetailedSourceInfo.CardType
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody.DetailedSourceInfo.Derivative
import io.wondrous.sns.data.model.discover.DiscoverCardType
import io.wondrous.sns.data.model.discover.DiscoverLayoutType
import io.wondrous.sns.data.model.discover.DiscoverTrackingItem
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedDiscover
import io.wondrous.sns.feed2.model.DiscoverFeedHeaderFeedItem
import io.wondrous.sns.feed2.model.DiscoverFeedMarqueeItem
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem
import com.meetme.util.android.ui.SpacingItemDecoration
import io.wondrous.sns.di.FragmentInjector
import javax.inject.Inject

class LiveFeedDiscoverFragment : AbsLiveFeedFragment<LiveFeedDiscoverFragment>() {

    @Inject
    lateinit var dataSourceFactory: SnsDataSourceLiveFeedDiscover.Factory

    override fun createInjector() = FragmentInjector<LiveFeedDiscoverFragment> { fragment -> getSnsComponent().inject(fragment) }

    /**
     * Position of the selected video in the list filterActiveItems returns. It is -1 until a match
     * is found, and a later call with no match keeps the earlier value.
     */
    private var selectedIndex = -1
    /**
     * Assigned only on a match in filterActiveItems, so reading it before any match throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedVideoItem: LiveFeedItem
    /**
     * Set to "more" for a match in an ordinary feed row. A marquee match leaves it unchanged.
     */
    private var sourceLabel: String? = null
    /**
     * Assigned from a header or marquee source but never set back to null in this class, so it can
     * carry over from an earlier selection.
     */
    private var sourceName: String? = null // the source the user clicked from
    /**
     * Zero-based count of marquees before the matching one, or null when the match is a feed row.
     */
    private var marqueeItemIndex: Int? = null
    private var selectedCardType = SnsEventLiveViewBroadcastBody.DetailedSourceInfo.CardType.NONE

    override fun getTab() = LiveFeedTab.DISCOVER

    override fun getTabName() = "discover"

    override fun onFeedReady() = viewModel.setDataSourceFactory(dataSourceFactory)

    /**
     * The category margin becomes the spacing between cells, and the theme spacing becomes the
     * outer margin.
     */
    override fun createGridDecoration(): RecyclerView.ItemDecoration =
        DiscoverMarqueeItemDecoration(
            resources.getDimensionPixelSize(R.dimen.sns_discover_category_feed_internal_margin),
            feedTheme.spacing, feedTheme.spanCount
        )

    override fun createAdapter(
        layoutInflaterForCardItems: LayoutInflater,
        viewHolderFactory: LiveFeedViewHolder.LiveFeedViewHolderFactory
    ) = LiveFeedDiscoverAdapter(layoutInflaterForCardItems, viewHolderFactory)

    /**
     * The extra comes from the recorded selection, not from the item passed in.
     */
    override fun getSourceExtra(videoItem: LiveFeedItem) = sourceLabel

    /**
     * Discover items are tracked by their category. Any other item type throws.
     */
    override fun getTrackingSource(videoItem: LiveFeedItem) =
        when (videoItem) {
            is DiscoverUserVideoFeedItem -> videoItem.category
            else -> throw IllegalArgumentException("Unexpected FeedItemType $videoItem")
        }

    /**
     * Null until a header or marquee source has been recorded for a selection.
     */
    override fun getDiscoverTrackingItem(videoItem: LiveFeedItem): DiscoverTrackingItem? =
        sourceName?.let {
            DiscoverTrackingItem(marqueeItemIndex, it, sourceLabel)
        }

    override fun getCardType(videoItem: LiveFeedItem) = selectedCardType

    override fun filterActiveItems(
        selectedLiveFeedItem: LiveFeedItem,
        snapshot: List<LiveFeedItem>
    ): List<LiveFeedItem> {
        var index = 0
        val filteredSnapshot = mutableListOf<LiveFeedItem>()
        // getVideo throws for anything other than a DiscoverUserVideoFeedItem, and the casts below
        // need the same type.
        val selectedBroadcastId = getVideo(selectedLiveFeedItem).broadcastId
        // Source of the most recent header. Feed rows after it inherit it when selected.
        var parentSource: String? = null
        var marqueeIndex = 0
        snapshot.forEach {
            when (it) {
                is DiscoverUserVideoFeedItem -> {
                    // Keeps only active videos that have a broadcast id. Others are dropped from
                    // the result and from the index count.
                    if (it.video.isActive() && it.video.broadcastId?.let { true } == true) {
                        // Counts kept feed items across the whole snapshot, skipping headers and
                        // marquees. selectedIndex is the match's position in the returned list,
                        // flattened marquee items included.
                        index++
                        val selectedItem = selectedLiveFeedItem as DiscoverUserVideoFeedItem
                        when {
                            // A row matches only as a FEED layout with the same broadcast id and
                            // category, so the same broadcast in a marquee or another category is
                            // skipped here.
                            it.layoutType != DiscoverLayoutType.FEED ||
                                    it.video.broadcastId != selectedBroadcastId ||
                                    selectedItem.category != it.category -> {
                                // no op
                            }
                            else -> {
                                // The match has not been added yet, so the list size is its index.
                                // For example, with [header A, row x, row y] where y is selected,
                                // x sits at 0 and selectedIndex becomes 1.
                                selectedIndex = filteredSnapshot.size
                                marqueeItemIndex = null
                                selectedCardType = CardType.NONE
                                selectedVideoItem = it
                                sourceLabel = "more"
                                // With no header before the row, sourceName keeps its previous
                                // value.
                                parentSource?.let { sn -> sourceName = sn }
                            }
                        }
                        // Copy the item
                        filteredSnapshot.add(it)
                    }
                }
                is DiscoverFeedMarqueeItem -> {
                    // Counted before filtering, so a marquee with no active videos still shifts
                    // marqueeItemIndex for later marquees.
                    marqueeIndex++
                    it.videoItems
                        .filter {
                            it.video.isActive() && it.video.broadcastId?.let { true } == true
                        }.forEach { videoItem ->
                            val selectedItem = selectedLiveFeedItem as DiscoverUserVideoFeedItem
                            if (videoItem.layoutType == DiscoverLayoutType.MARQUEE &&
                                videoItem.video.broadcastId == selectedBroadcastId &&
                                selectedItem.category == videoItem.category
                            ) {
                                // The index is taken in the unfiltered videoItems, which is the
                                // list returned below. For example, a match at position 2 of the
                                // second marquee gives selectedIndex 2 and marqueeItemIndex 1.
                                selectedIndex = it.videoItems.indexOf(videoItem)
                                marqueeItemIndex = marqueeIndex - 1
                                sourceName = it.source
                                selectedVideoItem = videoItem
                                // set the 'selected card type'
                                selectedCardType = when (it.cardType) {
                                    DiscoverCardType.MEDIUM_SQUARE -> CardType.MEDIUM_SQUARE
                                    DiscoverCardType.LARGE_SQUARE -> CardType.LARGE_SQUARE
                                    DiscoverCardType.MEDIUM_PORTRAIT -> CardType.MEDIUM_PORTRAIT
                                    DiscoverCardType.LARGE_PORTRAIT -> CardType.LARGE_PORTRAIT
                                    DiscoverCardType.CIRCLE -> CardType.CIRCLE
                                    else -> CardType.NONE
                                }

                                // return all of the marquee's items so the selected index refers to them
                                return it.videoItems
                            }
                            // Non-matching marquee videos are flattened into the result after the
                            // rows that came before them.
                            filteredSnapshot += videoItem
                        }
                }
                is DiscoverFeedHeaderFeedItem -> {
                    // Headers add nothing to the result. They only set the source for the rows
                    // that follow.
                    parentSource = it.source
                }
                else -> Unit
            }
        }
        // Reached when no marquee matched. It returns the flattened rows and marquee videos,
        // whether or not a feed row matched.
        return filteredSnapshot
    }

    /**
     * Returns the item recorded as selected by [filterActiveItems].
     */
    override fun findSelectedItem(
        selectedBroadcastId: String,
        activeLiveFeedItems: List<LiveFeedItem>,
        activeBroadcastIds: ArrayList<String>
    ) = selectedVideoItem

    override fun createBroadcastEvent(
        videoItem: LiveFeedItem,
        snapshot: List<LiveFeedItem>,
        selectedBroadcastId: String,
        activeBroadcastIds: ArrayList<String>,
        activeLiveFeedItems: List<LiveFeedItem>
    ): SnsEventLiveViewBroadcast {
        // These reads depend on fields set by the last filterActiveItems call, not on the ids
        // passed in.
        val selectedChannelListItemIndex = getSelectedIndex(selectedBroadcastId, activeBroadcastIds)
        val selectedItem = findSelectedItem(selectedBroadcastId, activeLiveFeedItems, activeBroadcastIds)
        val cardType = getCardType(selectedItem)
        val derivative = Derivative.NONE // we don't have derivatives in discover videos
        // With Derivative.NONE the name may be null. In that case the view source is used alone,
        // otherwise it gets an underscore and the derivative name.
        return createViewBroadcastEvent(
            selectedItem,
            if (derivative.derivativeName == null) getViewSource(videoItem) else "${getViewSource(videoItem)}_${derivative.derivativeName}",
            cardType.cardTypeName,
            derivative.derivativeName,
            selectedChannelListItemIndex,
            getDiscoverTrackingItem(selectedItem)
        )
    }

    override fun getSelectedIndex(selectedBroadcastId: String, activeBroadcastIds: ArrayList<String>) = selectedIndex

    override fun getVideo(videoItem: LiveFeedItem) =
        when (videoItem) {
            is DiscoverUserVideoFeedItem -> videoItem.video
            else -> throw IllegalArgumentException("Unexpected FeedItemType $videoItem")
        }

    override fun onAttach(context: Context) {
        // The theme is set before super.onAttach so the base class sees it during attach.
        initFeedTheme(
            R.attr.snsLiveFeedDiscoverStyle,
            R.style.Sns_Feed_Discover
        )
        super.onAttach(context)
    }

    override fun onResume() {
        // The flag is read before super.onResume runs, so the refresh decision uses its value from
        // before the base class resumes.
        val shouldRefresh = liveFlags.shouldRefreshOnResume()
        super.onResume()
        if (shouldRefresh) {
            viewModel.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = recyclerView
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null) {
            (layoutManager as GridLayoutManager).spanSizeLookup = object : SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    var spanSize = 1
                    // Positions past the adapter's item count, or with no adapter, fall back to a
                    // single column.
                    if (recyclerView.adapter?.let { it.itemCount > position } == true) {
                        val viewType = recyclerView.adapter!!.getItemViewType(position)
                        // these view types span all columns
                        if (viewType == 6 || viewType == 7) {
                            spanSize = feedTheme.spanCount
                        }
                    }
                    return spanSize
                }
            }
        } else {
            // The grid setup needs a layout manager, and a missing one throws here.
            throw NullPointerException("null cannot be cast to non-null type androidx.recyclerview.widget.GridLayoutManager")
        }
    }

    /**
     * Replaces the parent's offsets entirely because getItemOffsets does not call super.
     */
    class DiscoverMarqueeItemDecoration(
        /**
         * Margin between grid items, horizontal and vertical
         */
        private val internalSpacing: Int,
        /**
         * Margin around the entire grid
         */
        private val externalSpacing: Int,
        columns: Int
    ) : SpacingItemDecoration(internalSpacing, columns) {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The adapter position of the view, or 0 when there is no layout manager.
            val layoutParams = parent.layoutManager?.getPosition(view) ?: 0
            val layoutManager = parent.layoutManager as GridLayoutManager
            val spanSizeLookup = layoutManager.spanSizeLookup
            val spanSize = spanSizeLookup.getSpanSize(layoutParams)
            val spanCount = layoutManager.spanCount
            // items spanning the whole row get no horizontal offset
            if (spanSize == spanCount) {
                // Full-width rows also get no top or bottom offset from this method.
                outRect.left = 0
                outRect.right = 0
            } else {
                // the outer side of the item gets the external spacing
                val spanGroupIndex = spanSizeLookup.getSpanIndex(layoutParams, spanCount)
                // Only column 0 is treated as the left edge. Any other value gets the external
                // spacing on the right.
                if (spanGroupIndex == 0) {
                    // For example, with internalSpacing 12 and externalSpacing 20, column 0 gets
                    // left 20 and right 6. Any other column gets left 6 and right 20, and both get
                    // top and bottom 6.
                    outRect.left = externalSpacing
                    outRect.right = internalSpacing / 2
                } else {
                    outRect.left = internalSpacing / 2
                    outRect.right = externalSpacing
                }
                // top
                outRect.top = internalSpacing / 2
                // bottom
                outRect.bottom = internalSpacing / 2
            }
        }
    }

    companion object {
        const val DEFAULT_SELECTED_INDEX = 0
    }
}
