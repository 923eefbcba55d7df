/*
 * Renders guests as list rows and is the shared base for the active, pending and replace guest
 * lists. Rows are diffed asynchronously with GuestBroadcastDiffCallback, so a list update rebinds
 * only rows whose guest or shown content changed. onCreateViewHolder goes through
 * createItemViewHolder, which subclasses override to inflate their own layout and attach click
 * listeners. The holder's bind fills in the name, the optional location, the two badge views and
 * the avatar, reading the adapter's showLocation and showTopBadges flags at bind time.
 */
package io.wondrous.sns.broadcast.guest.request.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.androidx.recyclerview.AsyncDifferAdapterDelegate
import com.meetme.util.androidx.recyclerview.RecyclerListAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import de.renmezo.calrivex.R
import io.wondrous.sns.BadgeUtils
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.Guest
import io.wondrous.sns.util.Users
import io.wondrous.sns.util.extensions.inflate

open class GuestBaseAdapter(
        protected val layoutId: Int,
        private val imageLoader: ImageLoader
) : RecyclerListAdapter<Guest, GuestBaseAdapter.ItemViewHolder>(AsyncDifferAdapterDelegate.createFactory(GuestBroadcastDiffCallback())) {

    /**
     * Both flags are read during bind, so changing them alters only rows bound afterwards.
     */
    var showLocation = false
    var showTopBadges = false
    /**
     * Copies the default image options with the empty round avatar as placeholder; one instance
     * serves every row of this adapter.
     */
    protected val imageOptions: ImageLoader.ImageOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
            placeholderResId = R.drawable.sns_empty_avatar_round
        }
    )

    /**
     * Overridable hook; the default inflates layoutId, so any subclass layout must contain every
     * view id the holder looks up, or holder creation fails.
     */
    open fun createItemViewHolder(viewType: Int, parent: ViewGroup): ItemViewHolder {
        return ItemViewHolder(parent.inflate(layoutId, false), imageLoader)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return createItemViewHolder(viewType, parent)
    }

    /**
     * Finds its views once when created; bind only updates them.
     */
    open inner class ItemViewHolder(view: View, protected val imageLoader: ImageLoader) : RecyclerListViewHolder<Guest>(view) {
        private val userPhoto: ImageView = itemView.findViewById(R.id.sns_guest_user_photo)
        private val nameText: TextView = itemView.findViewById(R.id.sns_guest_name)
        private val locationText: TextView = itemView.findViewById(R.id.sns_guest_location)
        private val topStreamerBadge: View = itemView.findViewById(R.id.sns_guest_top_streamer_badge)
        private val topGifterBadge: ImageView = itemView.findViewById(R.id.sns_guest_top_gifter_badge)

        override fun bind(item: Guest, position: Int, payloads: List<Any>) {
            super.bind(item, position, payloads)

            val userDetails = item.user
            // The gifter badge needs both: enabled on the adapter and a top gifter.
            val showTopBadge = showTopBadges && userDetails.isTopGifter

            nameText.text = userDetails.fullName
            locationText.isVisible = showLocation
            // Text is set only when shown, so a hidden location view may keep text from an earlier
            // bind.
            if(showLocation) locationText.text = Users.formatLocation(userDetails)
            // The streamer badge view follows isTopStreamer, not showTopBadges.
            SurfaceViewHelper.setVisible(userDetails.isTopStreamer, topStreamerBadge)
            SurfaceViewHelper.setVisible(showTopBadge, topGifterBadge)

            // The tier icon is set only when the badge shows; for example, showTopBadges true with
            // isTopGifter false hides the badge and leaves its image unchanged.
            if(showTopBadge) {
                topGifterBadge.setImageResource(BadgeUtils.getTopGifterIconRes(userDetails.badgeTier))
            }
            // The avatar is reloaded on every bind, with the placeholder from imageOptions.
            Users.loadImage(userDetails.avatarUrl, imageLoader, userPhoto, imageOptions)
        }
    }
}
