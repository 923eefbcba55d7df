/*
 * Contract for view holders that expose their inner layout manager and an id.
 */
package io.wondrous.sns.feed2

import androidx.recyclerview.widget.RecyclerView

interface NestedRecyclerViewViewHolder {
    val layoutManager: RecyclerView.LayoutManager?
    val id: String
}
