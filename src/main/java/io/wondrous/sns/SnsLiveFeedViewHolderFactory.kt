/*
 * Maps live feed view types to layouts and view holders. The list first asks getLayoutRes for a
 * type, inflates that layout through inflateItem, and then passes the view to createViewHolder
 * with the same type. The types 2 to 7 must mean the same thing in both mappings.
 */
package io.wondrous.sns

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.feed2.DefaultLiveFeedViewHolder
import io.wondrous.sns.feed2.DiscoverFeedHeaderLiveFeedViewHolder
import io.wondrous.sns.feed2.DiscoverLiveMarqueeViewHolder
import io.wondrous.sns.feed2.LiveFavoritesEmptyHeaderViewHolder
import io.wondrous.sns.feed2.LiveFavoritesHeaderViewHolder
import io.wondrous.sns.feed2.LiveFeedViewHolder
import io.wondrous.sns.feed2.LiveFeedViewHolder.LiveFeedViewHolderFactory
import io.wondrous.sns.feed2.SuggestedUserLiveFeedViewHolder
import io.wondrous.sns.feed2.SuggestionsHeaderLiveFeedViewHolder
import io.wondrous.sns.tracking.SnsTracker

class SnsLiveFeedViewHolderFactory(private val imageLoader: ImageLoader, private val config: SnsTracker) : LiveFeedViewHolderFactory {

    /**
     * Any type outside 2 to 7 gets the default holder, so an unknown type is never rejected. Only
     * types 2, 6 and the default receive the image loader.
     */
    override fun createViewHolder(view: View, viewType: Int, listener: LiveFeedViewHolder.LiveFeedViewHolderListener): LiveFeedViewHolder {
        return when (viewType) {
            2 -> SuggestedUserLiveFeedViewHolder(view, imageLoader, listener)
            3 -> SuggestionsHeaderLiveFeedViewHolder(view)
            4 -> LiveFavoritesEmptyHeaderViewHolder(view, listener)
            5 -> LiveFavoritesHeaderViewHolder(view, listener)
            6 -> DiscoverLiveMarqueeViewHolder(view, imageLoader, config, listener)
            7 -> DiscoverFeedHeaderLiveFeedViewHolder(view)
            else -> DefaultLiveFeedViewHolder(view, imageLoader, listener)
        }
    }

    /**
     * Must agree with createViewHolder: for example, type 6 gets the marquee layout that
     * DiscoverLiveMarqueeViewHolder binds. Unknown types fall back to the plain item layout.
     */
    override fun getLayoutRes(viewType: Int) = when (viewType) {
        3 -> R.layout.sns_live_feed_header
        2 -> R.layout.sns_live_feed_suggested_item
        4 -> R.layout.sns_live_favorites_empty_header
        5 -> R.layout.sns_live_favorites_header
        6 -> R.layout.sns_live_feed_discover_marquee_item
        7 -> R.layout.sns_live_feed_discover_feed_header
        else -> R.layout.sns_live_feed_item
    }

    override fun inflateItem(inflater: LayoutInflater, parent: RecyclerView, layoutRes: Int): View {
        // Passes false for attachToRoot because RecyclerView attaches item views itself. The
        // parent is passed only so the layout params are resolved.
        return inflater.inflate(layoutRes, parent, false)
    }
}
