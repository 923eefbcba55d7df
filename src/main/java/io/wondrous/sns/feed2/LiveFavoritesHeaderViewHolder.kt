/*
 * Shows the favourites header with the same behaviour as the empty-state holder. Tapping the
 * management container calls the listener's onEmptyFavoritesClicked, and each bind only toggles
 * that container's visibility from the config.
 */
package io.wondrous.sns.feed2

import android.view.View
import android.widget.LinearLayout
import de.renmezo.calrivex.R
import io.wondrous.sns.feed2.model.LiveFeedItem

internal class LiveFavoritesHeaderViewHolder internal constructor(
        view: View,
    private val listener: LiveFeedViewHolder.LiveFeedViewHolderListener
) : LiveFeedViewHolder(view) {

    private val manageContainer = view.findViewById<LinearLayout>(R.id.sns_live_favorites_management_container).apply {
        setOnClickListener { listener.onEmptyFavoritesClicked() }
    }

    override fun bind(item: LiveFeedItem?, position: Int, config: LiveFeedViewHolderConfig) {
        // GONE rather than INVISIBLE, so a hidden container also gives up its space in the header.
        manageContainer.visibility = if (config.isFavoritesManagementEnabled()) View.VISIBLE else View.GONE
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}
