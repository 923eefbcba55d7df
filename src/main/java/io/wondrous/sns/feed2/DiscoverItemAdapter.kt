/*
 * Feeds one horizontal discover row: the submitted video items appear in a single card shape
 * chosen by the card type, followed by one extra "view all" card. View type numbers are layout
 * resource ids. getItemViewType picks the layout, and onCreateViewHolder inflates it directly and
 * maps it to a holder class. onBindViewHolder then binds only the video cards, taking them from
 * the differ's current list.
 */
package io.wondrous.sns.feed2

import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.androidx.recyclerview.DiffAdapter

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.discover.DiscoverCardType
import io.wondrous.sns.feed2.discover.DiscoverCategoryArgs
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.util.extensions.inflate

import io.wondrous.sns.tracking.SnsTracker

internal class DiscoverItemAdapter(
    private val cardType: DiscoverCardType,
    private val imageLoader: ImageLoader,
    private val tracker: SnsTracker,
    private val config: LiveFeedViewHolderConfig,
    private val listener: LiveFeedViewHolder.LiveFeedViewHolderListener,
    private val discoverLiveFeedListener: DiscoverLiveFeedListener,
    private val discoverCategoryArgs: DiscoverCategoryArgs
) : DiffAdapter<DiscoverUserVideoFeedItem, RecyclerView.ViewHolder>(DiscoverItemDiff()) {

    // One extra trailing item for the "view all" card
    override fun getItemCount(): Int = super.getItemCount() + 1

    /**
     * The trailing card sits at the index equal to the list size. For example, with 3 videos,
     * positions 0 to 2 get the card layout and position 3 gets the view-all layout, which is
     * rectangular for every card type but CIRCLE.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == differ.currentList.size ->
            when (cardType) {
                DiscoverCardType.CIRCLE -> R.layout.sns_live_feed_item_discover_view_all_circle
                else -> R.layout.sns_live_feed_item_discover_view_all_rectangle
            }
        else ->
            when (cardType) {
                // This when has no else, so it must cover each card type; a new card type will not
                // compile until it is given a layout here.
                DiscoverCardType.MEDIUM_SQUARE -> R.layout.sns_live_feed_item_discover_medium_square
                DiscoverCardType.LARGE_SQUARE -> R.layout.sns_live_feed_item
                DiscoverCardType.MEDIUM_PORTRAIT -> R.layout.sns_live_feed_item_discover_medium_portrait
                DiscoverCardType.LARGE_PORTRAIT -> R.layout.sns_live_feed_item_discover_large_portrait
                DiscoverCardType.CIRCLE -> R.layout.sns_live_feed_discover_item_circle
            }
    }

    /**
     * Medium cards also match the first branch because DiscoverMediumCardViewHolder extends
     * DefaultLiveFeedViewHolder. The view-all holder needs no binding because it gets all its data
     * through its constructor.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DefaultLiveFeedViewHolder -> {
                val item = differ.currentList[position]
                holder.bind(item, position, config)
            }
            is DiscoverViewAllViewHolder -> Unit
        }
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): RecyclerView.ViewHolder {
        val itemView = parent.inflate(viewType, false)

        // Large squares reuse the generic feed item layout, so both width and height are forced to
        // the large square dimension here.
        if (viewType == R.layout.sns_live_feed_item) {
            val itemSize = parent.resources.getDimensionPixelSize(R.dimen.sns_feed_discover_card_large_square_size)

            itemView.layoutParams = itemView.layoutParams.apply {
                width = itemSize
                height = itemSize
            }
        }

        // Only the two medium layouts get the medium holder; large square, large portrait and
        // circle cards fall through to the default holder.
        val isCardWide = viewType == R.layout.sns_live_feed_item_discover_medium_square ||
            viewType == R.layout.sns_live_feed_item_discover_medium_portrait
        val isViewAll = (viewType == R.layout.sns_live_feed_item_discover_view_all_rectangle ||
            viewType == R.layout.sns_live_feed_item_discover_view_all_circle)

        return when {
            isCardWide -> DiscoverMediumCardViewHolder(
                view = itemView,
                imageLoader = imageLoader,
                listener = listener
            )
            isViewAll -> DiscoverViewAllViewHolder(
                view = itemView,
                discoverLiveFeedListener = discoverLiveFeedListener,
                discoverCategoryArgs = discoverCategoryArgs,
                tracker = tracker
            )
            else -> DefaultLiveFeedViewHolder(
                view = itemView,
                imageLoader = imageLoader,
                listener = listener
            )
        }
    }
}
