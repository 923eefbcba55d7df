package io.wondrous.sns.feed2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.feed2.model.LiveFeedItem

/**
 * A row of the live feed: each holder binds one [LiveFeedItem] at a position with the feed's
 * [LiveFeedViewHolderConfig].
 */
abstract class LiveFeedViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(item: LiveFeedItem?, position: Int, config: LiveFeedViewHolderConfig)
}
