package io.wondrous.sns.feed2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.feed2.discover.DiscoverCategoryArgs
import tracking.Tracker2

internal class DiscoverViewAllViewHolder(
    view: View,
    discoverLiveFeedListener: DiscoverLiveFeedListener,
    discoverCategoryArgs: DiscoverCategoryArgs,
    tracker: Tracker2
) : RecyclerView.ViewHolder(view) {

    init {
        // The whole item view is the click target; the category args and tracker are fixed for
        // this holder's lifetime.
        view.setOnClickListener(
            DiscoverViewAllClickListener(discoverLiveFeedListener, discoverCategoryArgs, tracker)
        )
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}
