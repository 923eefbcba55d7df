/*
 * Shows a paged list of users as rows with a photo, name, selection marker, and optional date and
 * description. Each row is inflated once in UserViewHolder, which resolves theme colors and wires
 * clicks; onBindViewHolder then refills its views for each item. A null formatter hides its view
 * when the holder is created and gives null text at bind. renderConfig is read on every bind, so a
 * change shows only on rows bound after it.
 */
package io.wondrous.sns.userslist.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.android.viewIdForViewHolder

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.userslist.AbsUserListItem
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.util.extensions.inflate

import androidx.paging.PagedListAdapter

import java.util.Date

class UsersAdapter<U : AbsUserListItem>(
    private val imageLoader: ImageLoader,
    private val clickListener: (user: U, index: Int) -> Unit,
    private val dateFormatter: ((date: Date) -> String)?,
    private val descriptionFormatter: ((user: U, config: UserRenderConfig, index: Int) -> String)?,
    private val longClickListener: ((user: U, index: Int) -> Unit)?,
    diffCallback: DiffUtil.ItemCallback<U>,
    var renderConfig: UserRenderConfig = UserRenderConfig(false, false, false, false)
) : PagedListAdapter<U, RecyclerView.ViewHolder>(diffCallback) {

    companion object {

        /**
         * Loader defaults with the round empty avatar as placeholder, so rows that are still
         * loading show the same image used for a missing URL.
         */
        val defaultImageOptions = ImageLoader.ImageOptions(
            ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
                placeholderResId = R.drawable.sns_empty_avatar_round
            }
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is unchecked; it holds because onCreateViewHolder only creates UserViewHolder.
        val viewHolder = holder as UsersAdapter<U>.UserViewHolder
        // For a paged-list placeholder getItem returns null, and the row keeps whatever an earlier
        // bind set.
        getItem(position)?.let { user ->
            if (user.imageUrl.isNullOrEmpty()) {
                viewHolder.photoView.setImageResource(R.drawable.sns_empty_avatar_round)
            } else {
                imageLoader.loadImage(user.imageUrl, viewHolder.photoView, defaultImageOptions)
            }
            viewHolder.usernameView.text = user.name
            // Both branches set visibility and background because recycled holders keep the
            // previous item's values.
            if (user.isSelected) {
                viewHolder.selectedView.visibility = View.VISIBLE
                viewHolder.itemView.setBackgroundColor(viewHolder.selectedBackgroundColor)
            } else {
                viewHolder.selectedView.visibility = View.GONE
                viewHolder.itemView.setBackgroundColor(viewHolder.defaultBackgroundColor)
            }
            viewHolder.dateView.text = dateFormatter?.invoke(user.date)
            // The description gets the holder's current bindingAdapterPosition rather than the
            // position argument.
            viewHolder.descriptionView.text = descriptionFormatter?.invoke(user, renderConfig, viewHolder.bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = UserViewHolder(parent)

    /**
     * Inner, so that its init can read the adapter's formatters and listeners and call getItem.
     */
    inner class UserViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.sns_users_list_item, false)) {
        val dateView: TextView by viewIdForViewHolder(R.id.sns_user_in_list_date)
        val descriptionView: TextView by viewIdForViewHolder(R.id.sns_user_in_list_description)
        val photoView: ImageView by viewIdForViewHolder(R.id.sns_user_in_list_photo)
        val usernameView: TextView by viewIdForViewHolder(R.id.sns_user_in_list_name)
        val selectedView: View by viewIdForViewHolder(R.id.sns_user_in_list_selected)

        @ColorInt
        val selectedBackgroundColor: Int
        @ColorInt
        val defaultBackgroundColor: Int

        init {
            val selectedValue = TypedValue()
            // With resolveRefs true, references are followed and the resolved data field is stored
            // directly as the color int.
            itemView.context.theme.resolveAttribute(R.attr.snsListItemSelectedBackground, selectedValue, true)
            selectedBackgroundColor = selectedValue.data

            val defaultValue = TypedValue()
            itemView.context.theme.resolveAttribute(R.attr.backgroundColor, defaultValue, true)
            defaultBackgroundColor = defaultValue.data

            if (dateFormatter == null) {
                dateView.visibility = View.GONE
            }

            if (descriptionFormatter == null) {
                descriptionView.visibility = View.GONE
            }

            // The long-click handler is installed only when a listener is supplied, and it
            // consumes the event even when no item is found.
            longClickListener?.let { longClickListener ->
                itemView.setOnLongClickListener {
                    val position = bindingAdapterPosition
                    getItem(position)?.let { user -> longClickListener(user, position) }
                    true
                }
            }
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                // During layout changes the position can be NO_POSITION (-1); that case is skipped
                // before getItem.
                if (position != RecyclerView.NO_POSITION) getItem(position)?.let { user -> clickListener(user, position) }
            }
        }
    }
}
