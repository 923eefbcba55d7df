package io.wondrous.sns.nextdate.dateshistory

import a2.j_2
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
import io.wondrous.sns.nextdate.datenight.DateCardClickListener
import io.wondrous.sns.nextdate.util.formatDateUserLocation
import io.wondrous.sns.util.extensions.inflate2

/**
 * Binds dates to rows. DateDiffItemCallback decides which rows are updated.
 */
class DatesAdapter(
    private val imageLoader: ImageLoader,
    private val clickListener: OnItemClickListener
) : j_2<SnsDateData, DatesAdapter.UserItemViewHolder>(DateDiffItemCallback()) {

    /**
     * Built once and shared by every bind.
     */
    private val avatarOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.AVATAR).apply {
            placeholderRes = R.drawable.sns_empty_avatar_round
        }
    )
    /**
     * All flags are false until set. Changes take effect only on the next bind of each row.
     */
    var renderConfig = UserRenderConfig(false, false, false, false)

    /**
     * Whether the video button of each item is shown
     */
    var isVideoEnabled = false

    override fun onBindViewHolder(holder: UserItemViewHolder, position: Int) {
        // Rows whose item is null are left as they were.
        getItem(position)?.let { dateData ->
            val userData = dateData.userInfo
            val context = holder.itemView.context
            holder.fullNameTextView.text = userData.fullName
            holder.informationTextView.text = userData.formatDateUserLocation(
                context, renderConfig.showGender,
                renderConfig.showLocation,
                renderConfig.showAge,
                renderConfig.hideIfNotEnoughData
            )
            SurfaceViewHelper.setVisible(isVideoEnabled, holder.videoButton)
            // Null or empty photos get the placeholder directly. Setting it on every bind keeps a
            // recycled row from showing the previous user's photo.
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
        RecyclerView.ViewHolder(parent.inflate2(R.layout.sns_next_date_user_item_view, false)) {

        val photoImageView: ImageView by viewIdForViewHolder(R.id.sns_next_date_user_photo)
        val fullNameTextView: TextView by viewIdForViewHolder(R.id.sns_next_date_user_name)
        val informationTextView: TextView by viewIdForViewHolder(R.id.sns_next_date_user_information)
        val videoButton: ImageView by viewIdForViewHolder(R.id.sns_next_date_video_button)

        init {
            itemView.setOnClickListener(DateCardClickListener(1, this, this@DatesAdapter))
            itemView.setOnLongClickListener(UserLongClickListener(this@DatesAdapter, this))
            // Position is read at click time, so the click follows the row after list changes.
            videoButton.setOnClickListener { getItem(adapterPosition)?.let { clickListener.onDateClick(it) } }
        }
    }

    class DateDiffItemCallback : DiffUtil.ItemCallback<SnsDateData>() {

        /**
         * Counts as equal only when the whole SnsDateData is equal.
         */
        override fun a(oldItem: SnsDateData, newItem: SnsDateData): Boolean =
            oldItem == newItem

        /**
         * Matches on networkUserId alone, even when other fields differ.
         */
        override fun b(oldItem: SnsDateData, newItem: SnsDateData): Boolean =
            oldItem.userInfo.networkUserId == newItem.userInfo.networkUserId
    }

    interface OnItemClickListener {
        fun onDateClick(date: SnsDateData)
        fun onUserClick(user: SnsDateUser)
        fun onUserLongClick(user: SnsDateUser)
    }
}
