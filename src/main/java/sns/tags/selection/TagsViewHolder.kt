/*
 * Base holder that lets the adapter bind any tag row with its selection state.
 */
package sns.tags.selection

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import sns.tags.data.model.Tag

internal abstract class TagsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(tag: Tag, isSelected: Boolean)
}
