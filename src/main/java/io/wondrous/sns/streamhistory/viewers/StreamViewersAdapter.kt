/*
 * Binds paged stream viewers to list rows, each showing an avatar, a full name and, depending on a
 * constructor flag, a formatted location. Items come from the PagedList the owner submits, and
 * rows are matched by network user id when the list changes. Tapping a row looks up that row's
 * current item and hands it to clickListener.
 */
package io.wondrous.sns.streamhistory.viewers

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.viewIdForViewHolder
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsViewer
import io.wondrous.sns.util.Users
import io.wondrous.sns.util.extensions.inflate

internal class StreamViewersAdapter(
    private val imageLoader: ImageLoader,
    private val locationDisplayEnabled: Boolean,
    private val clickListener: (SnsViewer) -> Unit,
) : PagedListAdapter<SnsViewer, RecyclerView.ViewHolder>(StreamViewerDiffItemCallback()) {

    /**
     * Copies the default image options with the round empty-avatar drawable as placeholder, so a
     * slow or failed load still shows the same image as a viewer without a photo.
     */
    private val imageOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
            placeholderResId = R.drawable.sns_empty_avatar_round
        }
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is safe only because onCreateViewHolder never builds any other holder type.
        val userHolder = holder as UserItemViewHolder
        // getItem can return null for a position the paged list has not loaded yet; the row then
        // keeps whatever the recycled holder last showed.
        getItem(position)?.let {
            // A null or empty square photo URL skips the loader and sets the placeholder directly.
            // Otherwise a recycled view could keep the previous viewer's picture.
            if (it.photo.square.isNullOrEmpty()) {
                userHolder.photoImageView.setImageResource(R.drawable.sns_empty_avatar_round)
            } else {
                imageLoader.load(
                    it.photo.square,
                    userHolder.photoImageView,
                    imageOptions,
                )
            }
            userHolder.fullNameTextView.text = it.fullName
            // Visibility and text are both set on every bind, so a recycled row never keeps a
            // location from another viewer.
            userHolder.locationTextView.visibility =
                when (locationDisplayEnabled) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            userHolder.locationTextView.text =
                when (locationDisplayEnabled) {
                    // For example, with labels enabled the viewer's city, state and country are
                    // passed to Users.formatLocationParts, whose result becomes the row text.
                    true -> Users.formatLocationParts(it.location.city, it.location.state, it.location.country)
                    false -> ""
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        UserItemViewHolder(parent)

    inner class UserItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        parent.inflate(
            R.layout.sns_stream_user_item_view,
            false
        )
    ) {

        init {
            itemView.setOnClickListener {
                // The position is read when the tap happens rather than at bind time, so taps
                // still match the right viewer after items are inserted or removed.
                val position = adapterPosition
                // NO_POSITION means the holder is being removed or the layout is pending, so the
                // tap is ignored.
                if (position != RecyclerView.NO_POSITION) {
                    getItem(position)?.let { clickListener(it) }
                }
            }
        }

        val photoImageView: ImageView by viewIdForViewHolder(R.id.sns_user_photo)
        val fullNameTextView: TextView by viewIdForViewHolder(R.id.sns_user_name)
        val locationTextView: TextView by viewIdForViewHolder(R.id.sns_user_location)
    }

    class StreamViewerDiffItemCallback : DiffUtil.ItemCallback<SnsViewer>() {
        /**
         * Rows count as the same item when networkUserId matches, so an updated viewer is redrawn
         * in place instead of removed and inserted again.
         */
        override fun areItemsTheSame(oldItem: SnsViewer, newItem: SnsViewer) =
            oldItem.networkUserId == newItem.networkUserId

        /**
         * Uses the model's equals, so any changed field such as the name or photo triggers a
         * rebind.
         */
        override fun areContentsTheSame(oldItem: SnsViewer, newItem: SnsViewer) = oldItem == newItem
    }
}
