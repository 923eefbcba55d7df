/*
 * Makes a "view all" card in the discover feed clickable. The holder attaches its click listener
 * once, at construction, and each tap passes the category arguments and the tracker to the feed
 * listener's onViewAll. There is no bind step, so these values stay fixed for the holder's life.
 */
package io.wondrous.sns.feed2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.feed2.discover.DiscoverCategoryArgs
import io.wondrous.sns.tracking.SnsTracker

internal class DiscoverViewAllViewHolder(
    view: View,
    discoverLiveFeedListener: DiscoverLiveFeedListener,
    discoverCategoryArgs: DiscoverCategoryArgs,
    tracker: SnsTracker
) : RecyclerView.ViewHolder(view) {

    init {
        view.setOnClickListener(
            DiscoverViewAllClickListener(discoverLiveFeedListener, discoverCategoryArgs, tracker)
        )
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}

/** Opens the category of a carousel's "view all" card. */
internal class DiscoverViewAllClickListener(
    private val listener: DiscoverLiveFeedListener,
    private val args: DiscoverCategoryArgs,
    private val tracker: SnsTracker
) : View.OnClickListener {
    /**
     * The tracker is only passed along, not used here, so any tracking of the tap is left to the
     * listener.
     */
    override fun onClick(view: View) = listener.onViewAll(args, tracker)
}
