/*
 * Binds each UserItem in items to an inflated sns_user_item row: the name with a no-name fallback,
 * the selected mark, and the avatar or a placeholder. Callers change items and each item's
 * selected flag directly and then notify the adapter themselves; UserItemDiffCallback can work out
 * that change. Each holder wires its follow button and long press once, and reports the row's
 * current adapter position to listener.
 */
package io.wondrous.sns.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.model.UserRenderConfig

/**
 * The rows of a followers or following list: photo, name, a mark when selected and a follow button.
 * Clicks go to [listener] by position.
 */
class UserItemAdapter(
    private val listener: UserItemListeners.Listener,
    private val imageLoader: ImageLoader
) : RecyclerView.Adapter<UserItemAdapter.ViewHolder>() {

    val items: MutableList<UserItem> = ArrayList()

    var renderConfig: UserRenderConfig? = null

    /**
     * Counted again on each read, so it follows any change to selected with no extra bookkeeping.
     */
    val selectedCount: Int
        get() = items.count { it.selected }

    /**
     * Only empties the list; no notify call is made here.
     */
    fun clear() = items.clear()

    fun getItem(position: Int): UserItem = items[position]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sns_user_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.nameView.text = orNoName(item.userDetails.fullName)
        holder.selectedView.visibility = if (item.selected) View.VISIBLE else View.GONE
        val photo = item.userDetails.avatarUrl
        // A null or empty avatar URL shows the round placeholder and never reaches the image
        // loader.
        if (photo.isNullOrEmpty()) {
            holder.photoView.setImageResource(R.drawable.sns_empty_avatar_round)
        } else {
            imageLoader.loadImage(holder.photoView, photo)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photoView: ImageView = view.findViewById(R.id.sns_user_item_photo)
        val nameView: TextView = view.findViewById(R.id.sns_user_item_name)
        val selectedView: View = view.findViewById(R.id.sns_user_item_selected)

        init {
            view.findViewById<View>(R.id.sns_user_item_follow).setOnClickListener {
                // The position is NO_POSITION while the row is being removed or is not yet laid
                // out, so such taps are dropped.
                bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(listener::onItemFollowClick)
            }
            view.setOnLongClickListener {
                // A dropped long press returns false, so the press is left unconsumed.
                bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(listener::onItemLongClick) ?: false
            }
        }
    }
}
