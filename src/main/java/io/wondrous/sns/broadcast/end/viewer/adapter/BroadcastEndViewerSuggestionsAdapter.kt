/*
 * Pages suggested broadcasts into cards showing the streamer's avatar, name, viewer count and a
 * follow toggle. Which suggestions are toggled on is kept in the adapter's own set rather than in
 * the paged items, so every bind reads it. setSuggestionChecked updates that set and sends the new
 * Boolean as a change payload, which the payload overload applies to the toggle alone without a
 * full rebind. Card and toggle clicks are forwarded to the OnItemClickListener.
 */
package io.wondrous.sns.broadcast.end.viewer.adapter

import androidx.paging.PagedListAdapter
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.ImageLoader.ImageOptions
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.ui.views.SnsViewersCountView
import io.wondrous.sns.util.extensions.inflate

internal class BroadcastEndViewerSuggestionsAdapter(
    private val imageLoader: ImageLoader,
    private val clickListener: OnItemClickListener
) : PagedListAdapter<MetadataItem, RecyclerView.ViewHolder>(SuggestionsDiffItemCallback()) {

    /**
     * Outlives paging updates and view recycling; binds test membership with contains, which
     * relies on MetadataItem equality.
     */
    private val selectedSuggestions = mutableSetOf<MetadataItem>()

    internal fun setSuggestionChecked(suggestion: MetadataItem, checked: Boolean) {
        if (checked) {
            selectedSuggestions += suggestion
        } else {
            selectedSuggestions -= suggestion
        }
        // With no list loaded, or an item not in it, only the set changes; the toggle picks it up
        // at the next full bind.
        currentList?.let { list ->
            val index = list.indexOf(suggestion)
            if (index != -1) {
                notifyItemChanged(index, checked)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.apply { (holder as SuggestionViewHolder).bind(this, position, listOf()) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is read, and it must be the Boolean sent by setSuggestionChecked.
        if (payloads.isNotEmpty()) {
            (holder as SuggestionViewHolder).followToggle.isChecked = payloads[0] as Boolean
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SuggestionViewHolder(parent)
    }

    private inner class SuggestionViewHolder(parent: ViewGroup) :
        RecyclerListViewHolder<MetadataItem>(parent.inflate(R.layout.sns_broadcast_end_viewer_suggestion_item)) {

        val previewImage: ImageView = itemView.findViewById(R.id.sns_broadcast_end_viewer_suggestions_preview)
        val nameView: TextView = itemView.findViewById(R.id.sns_broadcast_end_viewer_suggestions_name)
        val followToggle: ToggleButton = itemView.findViewById(R.id.sns_broadcast_end_viewer_suggestions_follow)
        val viewersCountView: SnsViewersCountView = itemView.findViewById(R.id.sns_broadcast_end_viewer_suggestions_stream_views)

        init {
            // item is read when the click happens, not when the listener is set, so these
            // listeners serve every item this holder binds.
            itemView.setOnClickListener { clickListener.onSuggestionClick(item!!) }
            followToggle.setOnClickListener { clickListener.onFollowClick(item!!) }
        }

        override fun bind(item: MetadataItem, position: Int, payloads: List<Any>) {
            super.bind(item, position, payloads)

            val userDetails: SnsUserDetails? = item.broadcast.userDetails
            // Without user details or an avatar URL, the default profile drawable is shown.
            if (userDetails?.avatarUrl != null) {
                imageLoader.load(userDetails.avatarUrl, previewImage, ImageOptions.CENTER_CROP)
            } else {
                imageLoader.loadResource(R.drawable.sns_ic_default_profile_50_normal, previewImage)
            }
            nameView.text = userDetails?.fullName
            viewersCountView.setViewerCount(item.broadcast.viewersCount.toLong())
            with(followToggle) {
                isChecked = selectedSuggestions.contains(item)
            }
        }
    }

    class SuggestionsDiffItemCallback : DiffUtil.ItemCallback<MetadataItem>() {

        /**
         * Items are the same broadcast when their objectIds match; contents compare with equals,
         * so any other change rebinds the card.
         */
        override fun areContentsTheSame(oldItem: MetadataItem, newItem: MetadataItem): Boolean = oldItem == newItem

        override fun areItemsTheSame(oldItem: MetadataItem, newItem: MetadataItem): Boolean =
            oldItem.broadcast.objectId == newItem.broadcast.objectId
    }

    internal interface OnItemClickListener {

        fun onSuggestionClick(item: MetadataItem)

        fun onFollowClick(item: MetadataItem)
    }
}
