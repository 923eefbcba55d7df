/*
 * Shows the title of a discover feed header item in its one text view.
 */
package io.wondrous.sns.feed2

import android.view.View
import android.widget.TextView

import de.renmezo.calrivex.R

import io.wondrous.sns.feed2.model.DiscoverFeedHeaderFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem

class DiscoverFeedHeaderLiveFeedViewHolder(view: View) : LiveFeedViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.title)

    override fun bind(item: LiveFeedItem?, position: Int, config: LiveFeedViewHolderConfig) {
        (item as DiscoverFeedHeaderFeedItem).run {
            titleView.text = title
        }
    }
}
