/*
 * Shows a single item whose text view displays the text property. Each created holder caches its
 * text view as a tag, and every bind copies the current text into it.
 */
package io.wondrous.sns.ui.adapters

import android.view.View
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.androidx.recyclerview.SingleViewAdapter

internal class TextViewRecyclerAdapter(@LayoutRes layoutResId: Int, @IdRes private val textViewId: Int)
    : SingleViewAdapter<View>(layoutResId) {

    var text: CharSequence? = null

    override fun bindViewHolder(holder: ViewHolder) {
        (holder.itemView.getTag(textViewId) as TextView).text = text
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): ViewHolder {
        val viewHolder = super.onCreateViewHolder(viewType, parent)
        // Cache the text view on the item view to avoid repeated lookups when binding
        with(viewHolder.itemView) { setTag(textViewId, findViewById<View>(textViewId))}
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindViewHolder(holder)
    }
}
