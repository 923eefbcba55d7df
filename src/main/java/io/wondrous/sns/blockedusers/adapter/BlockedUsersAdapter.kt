/*
 * Binds a paged list of blocked users into rows that show an avatar, a name, a selection marker
 * and when the user was blocked. onBindViewHolder reads the current paged item, which can be null
 * while its page is still loading; in that case the row is left as it was. Taps go through a
 * listener set once per view holder, which looks up the user at the row's current position and
 * passes that user and position to the caller's callback.
 */
package io.wondrous.sns.blockedusers.adapter

import androidx.paging.PagedListAdapter

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.android.viewIdForViewHolder

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsBlockedUser
import io.wondrous.sns.util.extensions.inflate

import java.util.Calendar

internal class BlockedUsersAdapter(
    private val imageLoader: ImageLoader,
    private val clickListener: (SnsBlockedUser, position: Int) -> Unit,
    diffCallback: DiffUtil.ItemCallback<SnsBlockedUser>
) : PagedListAdapter<SnsBlockedUser, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Built from NONE, these options add only the round empty-avatar placeholder, which is
         * shown while a remote icon loads.
         */
        private val emptyAvatarOptions = ImageLoader.ImageOptions(
            ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.NONE)
                .apply { placeholderResId = R.drawable.sns_empty_avatar_round }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BlockedUserViewHolder(parent)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        viewHolder as BlockedUserViewHolder

        getItem(position)?.let {
            // A null or empty icon skips the image loader and sets the placeholder resource
            // directly.
            val icon = it.icon.orEmpty()
            if (icon.isEmpty()) {
                viewHolder.photoView.setImageResource(R.drawable.sns_empty_avatar_round)
            } else {
                imageLoader.load(icon, viewHolder.photoView, emptyAvatarOptions)
            }
            viewHolder.usernameView.text = it.fullName

            viewHolder.selectedView.visibility = if (it.isSelected) View.VISIBLE else View.GONE

            // The cutoff is now minus one calendar month and is recomputed on every bind. For
            // example, a row bound on 15 May shows the "over a month" text for anything blocked
            // before 15 May of April; later blocks show their formatted date.
            val blockedOverAMonthDate = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time
            val blockedDate = it.blockedAt
            val isBlockedOverAMonth = blockedDate.before(blockedOverAMonthDate)
            val dateString = if (isBlockedOverAMonth) {
                viewHolder.itemView.resources.getString(R.string.sns_blocked_users_blocked_over_month)
            } else {
                val formattedBlockedDate = DateUtils.formatDateTime(
                   viewHolder.itemView.context,
                   blockedDate.time,
                   DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                )
                viewHolder.itemView.resources.getString(R.string.sns_blocked_users_blocked_on, formattedBlockedDate)
            }
            viewHolder.dateView.text = dateString
        }
    }

    internal inner class BlockedUserViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.sns_blocked_user_item, false)) {

        val dateView by viewIdForViewHolder<TextView>(R.id.sns_blocked_user_date)
        val usernameView by viewIdForViewHolder<TextView>(R.id.sns_blocked_user_name)
        val selectedView by viewIdForViewHolder<View>(R.id.sns_blocked_user_selected)
        val photoView by viewIdForViewHolder<ImageView>(R.id.sns_blocked_user_photo)

        init {
            itemView.setOnClickListener {
                // Drops taps on a row whose position is gone, such as during a removal, and taps
                // on an item that has not loaded yet.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val user = getItem(adapterPosition) ?: return@setOnClickListener
                clickListener.invoke(user, adapterPosition)
            }
        }
    }
}
