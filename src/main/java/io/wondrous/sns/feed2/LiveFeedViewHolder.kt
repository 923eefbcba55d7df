package io.wondrous.sns.feed2

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.feed2.model.LiveFeedItem

/**
 * A row of the live feed: each holder binds one [LiveFeedItem] at a position with the feed's
 * [LiveFeedViewHolderConfig].
 */
abstract class LiveFeedViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(item: LiveFeedItem?, position: Int, config: LiveFeedViewHolderConfig)

    /** What a feed row reports to its adapter. */
    interface LiveFeedViewHolderListener {
        fun onMoreClicked()
        fun onEmptyFavoritesClicked()
        fun onItemClicked(feedItem: LiveFeedItem)
        fun onUserItemClicked(feedItem: LiveFeedItem)
    }

    /** Makes the feed's rows: the layout of a view type, its view and its holder. */
    interface LiveFeedViewHolderFactory {
        fun createViewHolder(view: View, viewType: Int, listener: LiveFeedViewHolderListener): LiveFeedViewHolder

        @LayoutRes
        fun getLayoutRes(viewType: Int): Int

        fun inflateItem(inflater: LayoutInflater, parent: RecyclerView, @LayoutRes layoutRes: Int): View
    }
}
