/*
 * Diffing treats tags with equal ids as one item, redrawing it unless the tags are fully equal.
 */
package sns.tags.selection

import androidx.recyclerview.widget.DiffUtil
import sns.tags.data.model.Tag

internal class TagDiffUtil : DiffUtil.ItemCallback<Tag>() {

    override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean = oldItem == newItem
}
