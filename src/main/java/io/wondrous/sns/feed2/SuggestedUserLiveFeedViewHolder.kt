/*
 * Binds a suggested-user feed item by showing the broadcaster's avatar or a default drawable,
 * their name and the viewer count. A tap on the row passes the bound item to the listener. bind
 * stores the item so the click handler set up in init can reach it.
 */
package io.wondrous.sns.feed2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.annotation.CallSuper
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.SuggestedUserVideoFeedItem
import io.wondrous.sns.ui.views.SnsViewersCountView

/**
 * LiveFeedViewHolder for suggested user item
 */
class SuggestedUserLiveFeedViewHolder(view: View, private val imageLoader: ImageLoader, private val listener: LiveFeedViewHolder.LiveFeedViewHolderListener) :
        LiveFeedViewHolder(view) {

    companion object {
        @JvmField
        val VIEW_TYPE = 0
    }

    /**
     * Each view is looked up as nullable, so a layout without that id simply skips that part in
     * bind.
     */
    private val previewImage = view.findViewById<ImageView?>(R.id.sns_broadcast_preview)
    private val viewerName = view.findViewById<TextView?>(R.id.sns_viewer_name)
    val followButton = view.findViewById<ToggleButton?>(R.id.sns_follow_view)
    private val viewersCountView = view.findViewById<SnsViewersCountView?>(R.id.sns_stream_views)
    /**
     * Stays null until bind receives a suggested-user item, so a tap before then does nothing.
     */
    private var currentItem: LiveFeedItem? = null

    init {
        view.setOnClickListener {
            currentItem?.also {
                listener.onItemClicked(it)
            }
        }

        followButton?.apply {
            setOnClickListener {
                isChecked = !isChecked
            }
        }
    }

    @CallSuper
    override fun bind(item: LiveFeedItem?, pos: Int, config: LiveFeedViewHolderConfig) {
        // Items of other types are ignored, which leaves the previous item and view contents in
        // place.
        if (item is SuggestedUserVideoFeedItem) {
            currentItem = item
            val broadcast = item.video
            val broadcaster = broadcast.userDetails
            val photoUrl = broadcaster?.avatarUrl

            previewImage?.also {
                if (photoUrl != null) {
                    imageLoader.loadImage(photoUrl, it, ImageLoader.ImageOptions.PREVIEW)
                } else {
                    imageLoader.loadResource(R.drawable.sns_ic_default_profile_50_normal, it)
                }
            }

            viewerName?.let { it.text = broadcaster?.fullName }
            // The viewer count is widened to Long for the view.
            viewersCountView?.setViewerCount(broadcast.viewersCount.toLong())
        }
    }
}
