/*
 * Lists prompt strings in a carousel that wraps around. The list is padded with a copy of the last
 * item before the first and a copy of the first item after the last. EndlessScrollListener jumps
 * back into the real range when scrolling stops on a copy. A swipe hint stays on the first real
 * item until the first scroll settles.
 */
package io.wondrous.sns.nextdate.streamer

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.SurfaceViewHelper

class StreamerPromptsAdapter(
    private val items: List<String>,
    private val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<PromptViewHolder>() {

    private lateinit var scrollListener: EndlessScrollListener
    private var hasScrolled = false

    companion object {
    }

    fun createPromptViewHolder(viewType: Int, parent: ViewGroup): PromptViewHolder {
        return PromptViewHolder(parent, itemClickListener)
    }

    override fun onBindViewHolder(holder: PromptViewHolder, position: Int) {
        // The first and last positions repeat the opposite ends of the list so it can wrap around
        val item = when {
            // With items A, B, C, positions 0 to 4 show C, A, B, C, A. A single item appears once,
            // at position 0.
            position == 0 -> items[items.size - 1]
            position > items.size -> items[0]
            else -> items[position - 1]
        }
        holder.boundItem = item
        holder.promptTextView.text = item
        SurfaceViewHelper.setVisible(position == 1 && !hasScrolled, holder.swipeLeftHintView)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // When padding exists, the list opens on position 1, the first real item. This needs a
        // layout manager set before the adapter is attached.
        if (items.size > 1) {
            recyclerView.layoutManager?.scrollToPosition(1)
        }
        scrollListener = EndlessScrollListener()
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
    }

    override fun getItemCount(): Int {
        return when (items.size) {
            0 -> 0
            1 -> 1
            else -> 2 + items.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromptViewHolder {
        return createPromptViewHolder(viewType, parent)
    }

    inner class EndlessScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val index = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                if (!hasScrolled && index == 2) {
                    // Rebinding position 1 hides the hint. The rebind runs after hasScrolled is
                    // set below, so it sees true.
                    notifyItemChanged(1)
                }
                hasScrolled = true

                // Jump from the repeated end items back into the real range
                recyclerView.adapter?.apply {
                    // With three items, itemCount is 5. Stopping on 0 jumps to 3, the real C, and
                    // stopping on 4 jumps to 1, the real A.
                    when {
                        index == 0 -> recyclerView.scrollToPosition(itemCount - 2)
                        index >= itemCount - 1 -> recyclerView.scrollToPosition(1)
                    }
                }
            }
        }
    }
}
