/*
 * Shows tags in a RecyclerView and tracks the user's selection. Each row picks a text or image
 * layout by whether the tag has an imageUrl. A click toggles the tag in the selection set, redraws
 * that row and notifies the callback. setSelectedTags replaces the whole set from outside.
 */
package sns.tags.selection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import sns.tags.data.model.Tag

internal class TagsAdapter(
    private val imageLoader: ImageLoader,
    private val callback: TagsSelectionCallback
) : ListAdapter<Tag, RecyclerView.ViewHolder>(TagDiffUtil()) {

    private val selectedTags: HashSet<Tag> = HashSet()

    /**
     * This is the same set object as selectedTags, not a copy, so callers see click changes at
     * once, and rows read it when they bind.
     */
    val selection: HashSet<Tag> = selectedTags

    /** Marks [tags] as the selection, replacing the previous one. */
    fun setSelectedTags(tags: List<Tag>) {
        selectedTags.clear()
        selectedTags.addAll(tags)
        // Every row is rebound because any row's selected state may have changed.
        notifyDataSetChanged()
    }

    // 1: text-only tag, 2: tag with an image
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).imageUrl.isNullOrEmpty()) {
            1
        } else {
            2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TagsViewHolder).bind(getItem(position), selectedTags.contains(getItem(position)))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewHolder = if (viewType == 1) {
            val view = layoutInflater.inflate(R.layout.sns_tags_selection_text_item, parent, false)
            TextTagsViewHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.sns_tags_selection_image_item, parent, false)
            ImageTagsViewHolder(imageLoader, view)
        }
        viewHolder.itemView.setOnClickListener {
            val position = viewHolder.adapterPosition
            // A click can arrive after the row was removed or before layout settled; without this
            // check getItem would get -1.
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val item = getItem(position)

            // When disabled, clicks on unselected tags leave the selection and the callback
            // untouched; a selected tag can always be deselected.
            if (item in selectedTags || callback.isSelectionEnabled) {
                // add returns false when the tag was already selected, so the else branch removes
                // it: one click selects, the next deselects.
                if (selectedTags.add(item)) {
                    notifyItemChanged(position)
                } else {
                    selectedTags.remove(item)
                    notifyItemChanged(position)
                }
                callback.onSelectionChanged()
            }
        }
        return viewHolder
    }
}
