/*
 * Extends LiveFeedAdapter so that rows holding nested lists keep their scroll position across
 * recycling. The layout manager's state is saved under the holder id when a holder is recycled,
 * and restored on bind. When no state is saved, the list scrolls to the start.
 */
package io.wondrous.sns.feed2

import android.os.Parcelable
import android.view.LayoutInflater

class LiveFeedDiscoverAdapter @JvmOverloads constructor(
    layoutInflater: LayoutInflater,
    viewHolderFactory: LiveFeedViewHolder.LiveFeedViewHolderFactory,
    config: LiveFeedViewHolderConfig = LiveFeedViewHolderDefaultConfig()
) : LiveFeedAdapter(
    layoutInflater,
    viewHolderFactory,
    config
) {

    /**
     * Keyed by holder id. A null value is stored when the holder has no layout manager or the
     * layout manager returns no state.
     */
    private val parcelableStates = hashMapOf<String, Parcelable?>()

    override fun onViewRecycled(holder: LiveFeedViewHolder) {
        super.onViewRecycled(holder)
        if (holder is NestedRecyclerViewViewHolder) {
            parcelableStates[holder.id] = holder.layoutManager?.onSaveInstanceState()
        }
    }

    override fun onBindViewHolder(holder: LiveFeedViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is NestedRecyclerViewViewHolder) {
            holder.layoutManager?.let { layout ->
                parcelableStates[holder.id]?.let {
                    layout.onRestoreInstanceState(it)
                } ?: layout.scrollToPosition(0)
            }
        }
    }
}
