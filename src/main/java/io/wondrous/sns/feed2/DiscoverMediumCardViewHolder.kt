/*
 * Extends the default feed card for the medium discover layouts. After the base bind, it chooses
 * which of the decoration placeholder, viewer name, distance and view count are shown. When the
 * base bind leaves the live pill visible, distance and view count are hidden, and the placeholder
 * and viewer name keep their prior state.
 */
package io.wondrous.sns.feed2

import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.util.extensions.orFalse

internal class DiscoverMediumCardViewHolder(
    view: View,
    imageLoader: ImageLoader,
    listener: LiveFeedViewHolder.LiveFeedViewHolderListener,
) : DefaultLiveFeedViewHolder(view, imageLoader, listener) {

    private val decorationPlaceholder = view.findViewById<View>(R.id.decoration_placeholder)
    private val liveDistance = view.findViewById<View>(R.id.sns_live_distance)
    private val streamViews = view.findViewById<View>(R.id.sns_stream_views)
    private val viewerName = view.findViewById<TextView>(R.id.sns_viewer_name)

    override fun bind(item: LiveFeedItem?, position: Int, config: LiveFeedViewHolderConfig) {
        super.bind(item, position, config)
        val feedItem = item as? DiscoverUserVideoFeedItem ?: return

        val isLiveOriginalItemVisible = livePill?.isVisible.orFalse()

        val metadata = feedItem.metadata

        // The placeholder and viewer name are opposites: the placeholder shows exactly when
        // hasVisibleFlags is true.
        if (!isLiveOriginalItemVisible) {
            decorationPlaceholder?.isVisible = hasVisibleFlags(metadata, config)
            viewerName?.isVisible = !hasVisibleFlags(metadata, config)
        }

        when (livePill?.isVisible.orFalse()) {
            true -> {
                liveDistance?.isVisible = false
                streamViews?.isVisible = false
            }
            false -> {
                val viewCount = feedItem.video.getViewersCount()
                val liveDistanceValue = metadata.distanceInKm
                // A distance of -1 km or lower means there is none. For example, -1 with 12
                // viewers shows the view count, while 3.5 km with 12 viewers shows only the
                // distance.
                val hasDistance = liveDistanceValue > -1f
                // The view count is only shown when no distance is shown
                val showViewCount = viewCount > 0 && !hasDistance

                liveDistance?.isVisible = hasDistance
                streamViews?.isVisible = showViewCount
            }
        }
    }
}
