/*
 * Binds a list of new fans into rows showing photo, name and, when enabled, a formatted location,
 * and passes a tapped row's fan data to clickListener. As a ListAdapter it takes new lists through
 * submitList and uses StreamNewFanDiffItemCallback to work out which rows changed. Each holder is
 * built by onCreateViewHolder and filled in onBindViewHolder from the item at its position.
 */
package io.wondrous.sns.streamhistory.newfans

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.viewId
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsStreamNewFanData
import io.wondrous.sns.livetools.LiveToolsTopFansView
import io.wondrous.sns.util.Users
import io.wondrous.sns.util.extensions.inflate

class StreamNewFansAdapter(
    private val imageLoader: ImageLoader,
    val locationDisplayEnabled: Boolean,
    val clickListener: (SnsStreamNewFanData) -> Unit
) : ListAdapter<SnsStreamNewFanData, RecyclerView.ViewHolder>(StreamNewFanDiffItemCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UserItemViewHolder(parent)


    /**
     * Assumes every holder is a UserItemViewHolder, which holds because onCreateViewHolder only
     * builds that type.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as UserItemViewHolder).let {
            getItem(position)?.apply {
                it.fullNameTextView.text = userName
                // Visibility and text are both set on every bind because holders are reused, and a
                // hidden location is also blanked.
                it.locationTextView.visibility = if (locationDisplayEnabled) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                it.locationTextView.text = if (locationDisplayEnabled) {
                    location.let { location ->
                        Users.formatLocationParts(
                            location.city,
                            location.state,
                            location.country
                        )
                    }
                } else {
                    ""
                }

                // A null or empty photo gets the round empty avatar, which also replaces any image
                // left from the holder's previous item.
                if (photo.isNullOrEmpty()) {
                    it.photoImageView.setImageResource(R.drawable.sns_empty_avatar_round)
                } else {
                    imageLoader.load(photo, it.photoImageView, LiveToolsTopFansView.defaultAvatarOptions)
                }
            }
        }
    }

    /**
     * Inner class so the click handler can reach the adapter's clickListener and getItem.
     */
    inner class UserItemViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.sns_stream_user_item_view, false)) {

        val photoImageView: ImageView by viewId(R.id.sns_user_photo)
        val fullNameTextView: TextView by viewId(R.id.sns_user_name)
        val locationTextView: TextView by viewId(R.id.sns_user_location)

        init {
            itemView.setOnClickListener {
                // The position is looked up at click time rather than at bind time, so the item
                // currently shown is reported. NO_POSITION, as when the holder's item is being
                // removed, is ignored.
                bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { clickListener(getItem(it)) }
            }
        }
    }

    class StreamNewFanDiffItemCallback : DiffUtil.ItemCallback<SnsStreamNewFanData>() {
        override fun areContentsTheSame(
            oldItem: SnsStreamNewFanData,
            newItem: SnsStreamNewFanData
        ): Boolean = oldItem == newItem

        /**
         * Rows stand for the same fan when networkUserId matches, and areContentsTheSame then uses
         * equals to decide whether that row needs rebinding.
         */
        override fun areItemsTheSame(
            oldItem: SnsStreamNewFanData,
            newItem: SnsStreamNewFanData
        ): Boolean = oldItem.networkUserId == newItem.networkUserId
    }
}
