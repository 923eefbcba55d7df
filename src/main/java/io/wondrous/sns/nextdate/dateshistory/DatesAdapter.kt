/*
 * Shows a paged list of dates, one row per date, with the user's name, a location line formatted
 * by config, an avatar or placeholder and an optional video button. Row clicks, long clicks and
 * video-button clicks look up the row's current date when they happen and pass it to
 * OnItemClickListener. DateDiffItemCallback treats rows with the same network user id as the same
 * row and rebinds them when their data is no longer equal.
 */
package io.wondrous.sns.nextdate.dateshistory

import androidx.paging.PagedListAdapter
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.viewIdForViewHolder
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsDateData
import io.wondrous.sns.data.model.SnsDateUser
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.nextdate.util.formatDateUserLocation
import io.wondrous.sns.util.extensions.inflate

class DatesAdapter(
    private val imageLoader: ImageLoader,
    private val clickListener: OnItemClickListener
) : PagedListAdapter<SnsDateData, DatesAdapter.UserItemViewHolder>(DateDiffItemCallback()) {

    /**
     * Built once and shared by every row, with the round empty avatar as the loading placeholder.
     */
    private val avatarOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.AVATAR).apply {
            placeholderResId = R.drawable.sns_empty_avatar_round
        }
    )
    /**
     * The four flags default to false, and config and isVideoEnabled are read only in
     * onBindViewHolder, so a change shows on rows bound afterwards while rows already on screen
     * keep the old values until rebound.
     */
    var config = UserRenderConfig(false, false, false, false)

    /**
     * Whether the video button of each item is shown
     */
    var isVideoEnabled = false

    override fun onBindViewHolder(holder: UserItemViewHolder, position: Int) {
        // A null item, such as a paging placeholder not loaded yet, leaves the row's views exactly
        // as they were.
        getItem(position)?.let { dateData ->
            val userData = dateData.userInfo
            val context = holder.itemView.context
            holder.fullNameTextView.text = userData.fullName
            holder.informationTextView.text = userData.formatDateUserLocation(
                context, config.showGender,
                config.showLocation,
                config.showAge,
                config.hideIfNotEnoughData
            )
            SurfaceViewHelper.setVisible(isVideoEnabled, holder.videoButton)
            // Setting the empty avatar directly also replaces a picture left over from a recycled
            // row, so no photo from an earlier user shows through.
            if (userData.photo.isNullOrEmpty()) {
                holder.photoImageView.setImageResource(R.drawable.sns_empty_avatar_round)
            } else {
                imageLoader.loadImage(userData.photo, holder.photoImageView, avatarOptions)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserItemViewHolder =
        UserItemViewHolder(parent)

    inner class UserItemViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.sns_next_date_user_item_view, false)) {

        val photoImageView: ImageView by viewIdForViewHolder(R.id.sns_next_date_user_photo)
        val fullNameTextView: TextView by viewIdForViewHolder(R.id.sns_next_date_user_name)
        val informationTextView: TextView by viewIdForViewHolder(R.id.sns_next_date_user_information)
        val videoButton: ImageView by viewIdForViewHolder(R.id.sns_next_date_video_button)

        init {
            // Positions are read at click time, so the clicks follow the row after list changes.
            itemView.setOnClickListener { item()?.let { clickListener.onAvatarClick(it.userInfo) } }
            // The let yields a non-null Unit whenever a date exists, so the long click counts as
            // consumed only for rows with a date.
            itemView.setOnLongClickListener { item()?.let { clickListener.onDeleteRequested(it) } != null }
            videoButton.setOnClickListener { item()?.let { clickListener.onOpenProfile(it.userInfo) } }
        }

        /** The row's date; none while the row has no position (being removed or not laid out yet). */
        private fun item() = adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) }
    }

    class DateDiffItemCallback : DiffUtil.ItemCallback<SnsDateData>() {

        /**
         * Called only for items already matched by network user id; a changed field on the same
         * user, such as a new photo, makes the contents differ, so the row is rebound in place
         * instead of removed and inserted again.
         */
        override fun areContentsTheSame(oldItem: SnsDateData, newItem: SnsDateData): Boolean =
            oldItem == newItem

        /**
         * Two dates with the same user count as one row for moves and changes.
         */
        override fun areItemsTheSame(oldItem: SnsDateData, newItem: SnsDateData): Boolean =
            oldItem.userInfo.networkUserId == newItem.userInfo.networkUserId
    }

    /**
     * Implemented by the list's owner; every method receives the row's data as read when the click
     * happened.
     */
    interface OnItemClickListener {
        fun onOpenProfile(item: SnsDateUser)
        fun onAvatarClick(item: SnsDateUser)
        fun onDeleteRequested(data: SnsDateData)
    }
}
