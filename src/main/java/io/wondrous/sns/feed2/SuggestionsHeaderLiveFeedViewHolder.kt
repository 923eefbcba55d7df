/*
 * View holder with an empty bind, so its layout shows exactly as inflated.
 */
package io.wondrous.sns.feed2

import android.view.View
import io.wondrous.sns.feed2.model.LiveFeedItem

class SuggestionsHeaderLiveFeedViewHolder(view: View) : LiveFeedViewHolder(view)  {
    override fun bind(item: LiveFeedItem?, pos: Int, config: LiveFeedViewHolderConfig) {

    }
}
