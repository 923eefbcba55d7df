/*
 * Shows one card per past broadcast in a paged list and routes taps on parts of the card to two
 * listener interfaces supplied by the caller. PagedListAdapter diffs incoming pages with
 * StreamHistoryDiffItemCallback. onCreateViewHolder inflates the card, and onBindViewHolder fills
 * the dates, counters, description and top gifters from the item at that position. Click handlers
 * are set once per holder when it is created. They look up the item again at tap time through
 * bindingAdapterPosition, so a recycled holder reports the row it shows when tapped.
 */
package io.wondrous.sns.streamhistory.history

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.android.viewIdForViewHolder

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.SnsHistoryTopGifter
import io.wondrous.sns.data.model.SnsStreamHistoryData
import io.wondrous.sns.util.extensions.inflate

import java.text.DateFormat
import java.text.NumberFormat

import androidx.paging.PagedListAdapter

/**
 * topGifterClickListener receives taps inside the top gifters strip, and itemsClickListener
 * receives taps on the three counter containers.
 */
class StreamHistoryAdapter(
    val topGifterClickListener: OnTopGifterClickListener,
    val itemsClickListener: OnItemsClickListener
) : PagedListAdapter<SnsStreamHistoryData, StreamHistoryAdapter.StreamHistoryViewHolder>(StreamHistoryDiffItemCallback()) {

    /**
     * Called for a tap on a single gifter, and for the strip's more view, which passes the whole
     * broadcast item rather than a gifter.
     */
    interface OnTopGifterClickListener {
        fun onTopGifterClicked(gifter: SnsHistoryTopGifter)

        fun onMoreClicked(item: SnsStreamHistoryData)
    }

    /**
     * Wired in the view holder: the viewers container calls onItemClicked, diamonds calls
     * onItemMoreClicked and new fans calls onItemShared.
     */
    interface OnItemsClickListener {
        fun onItemClicked(item: SnsStreamHistoryData)

        fun onItemMoreClicked(item: SnsStreamHistoryData)
        fun onItemShared(item: SnsStreamHistoryData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StreamHistoryViewHolder {
        return StreamHistoryViewHolder(parent)
    }

    override fun onBindViewHolder(holder: StreamHistoryViewHolder, position: Int) {
        // getItem returns null for a paging placeholder, and the early return leaves the holder
        // showing whatever it was last bound to.
        val item = getItem(position) ?: return
        // The start date uses the medium date format, and the period string joins the start and
        // end times, both formatted with the device time format.
        holder.startDateTextView.text = holder.mediumDateFormat.format(item.startOfStream)
        holder.timePeriodTextView.text = holder.itemView.resources.getString(
            R.string.sns_stream_history_time_period,
            holder.timeFormat.format(item.startOfStream),
            holder.timeFormat.format(item.endOfStream)
        )
        // Counters go through the default-locale number format, so grouping separators follow the
        // device locale.
        holder.diamondsTextView.text = holder.numberFormat.format(item.diamondsCount)
        holder.viewersTextView.text = holder.numberFormat.format(item.viewersCount)
        holder.newFansTextView.text = holder.numberFormat.format(item.newFansCount)

        val description = item.description
        // A null and an empty description count alike. For example, an empty description with one
        // gifter hides the description block but keeps the base info divider.
        val isDescriptionEmpty = description == null || description.isEmpty()
        val topGifters = item.topGifters
        val isTopGiftersEmpty = topGifters == null || topGifters.isEmpty()

        // Dividers are only shown between sections that have content
        holder.topGiftersDivider.visibility =
            if (!isDescriptionEmpty && !isTopGiftersEmpty) View.VISIBLE else View.GONE

        // The base info divider needs at least one section below it: both sections empty gives
        // GONE, and either present gives VISIBLE.
        holder.baseInfoDivider.visibility =
            if (isDescriptionEmpty && isTopGiftersEmpty) View.GONE else View.VISIBLE

        // Both branches set every visibility because holders are recycled and may still carry the
        // previous item's state.
        if (isDescriptionEmpty) {
            holder.descriptionHeader.visibility = View.GONE
            holder.descriptionTextView.visibility = View.GONE
        } else {
            holder.descriptionHeader.visibility = View.VISIBLE
            holder.descriptionTextView.visibility = View.VISIBLE
            holder.descriptionTextView.text = description
        }

        // Checks topGifters directly instead of isTopGiftersEmpty so that Kotlin smart-casts the
        // local to non-null for setTopGifters.
        if (topGifters != null && topGifters.isNotEmpty()) {
            holder.topGiftersHeader.visibility = View.VISIBLE
            holder.topGiftersView.visibility = View.VISIBLE
            holder.topGiftersView.setTopGifters(topGifters)
        } else {
            holder.topGiftersHeader.visibility = View.GONE
            holder.topGiftersView.visibility = View.GONE
        }
    }

    /**
     * Two entries are the same row when broadcastId matches; the same contents need == on the whole
     * item.
     */
    class StreamHistoryDiffItemCallback : DiffUtil.ItemCallback<SnsStreamHistoryData>() {
        override fun areContentsTheSame(oldItem: SnsStreamHistoryData, newItem: SnsStreamHistoryData): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: SnsStreamHistoryData, newItem: SnsStreamHistoryData): Boolean {
            return oldItem.broadcastId == newItem.broadcastId
        }
    }

    /**
     * Inner so the click handlers can reach the adapter's getItem and listener properties.
     */
    inner class StreamHistoryViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.sns_stream_history_item, false)) {

        val startDateTextView: TextView by viewIdForViewHolder(R.id.sns_stream_history_start_date)
        val timePeriodTextView: TextView by viewIdForViewHolder(R.id.sns_stream_history_time_period)
        val diamondsTextView: TextView by viewIdForViewHolder(R.id.sns_stream_history_diamonds)
        val viewersTextView: TextView by viewIdForViewHolder(R.id.sns_stream_history_viewers)
        val newFansTextView: TextView by viewIdForViewHolder(R.id.sns_stream_history_new_fans)
        val descriptionHeader: View by viewIdForViewHolder(R.id.sns_stream_history_description_header)
        val descriptionTextView: TextView by viewIdForViewHolder(R.id.sns_stream_history_description)
        val topGiftersHeader: View by viewIdForViewHolder(R.id.sns_stream_history_top_gifters_header)
        val topGiftersView: TopGiftersView by viewIdForViewHolder(R.id.sns_stream_history_top_gifters)
        val topGiftersDivider: View by viewIdForViewHolder(R.id.sns_stream_history_top_gifters_divider)
        val baseInfoDivider: View by viewIdForViewHolder(R.id.sns_stream_history_base_info_divider)
        val diamondsContainer: View by viewIdForViewHolder(R.id.sns_stream_history_diamonds_container)
        val newFansContainer: View by viewIdForViewHolder(R.id.sns_stream_history_new_fans_container)
        val viewersContainer: View by viewIdForViewHolder(R.id.sns_stream_history_viewers_container)

        /**
         * The formats are built once per holder from the view's context and reused on every bind.
         */
        val mediumDateFormat: DateFormat = android.text.format.DateFormat.getMediumDateFormat(itemView.context)
        val timeFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance()
        init {
            topGiftersView.apply {
                // The more view forwards the whole broadcast, not a gifter, to onMoreClicked.
                moreView.setOnClickListener {
                    // Inside apply, this is the top gifters view, so the holder and the adapter
                    // are named with a qualified this.
                    val holder = this@StreamHistoryViewHolder
                    // Clicks are ignored while the holder has no adapter position
                    if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        this@StreamHistoryAdapter.getItem(holder.bindingAdapterPosition)?.let { topGifterClickListener.onMoreClicked(it) }
                    }
                }
                // Each tapped gifter goes straight to onTopGifterClicked; the listener is set once
                // here, not on every bind.
                adapter.listener = { topGifterClickListener.onTopGifterClicked(it) }
            }
            // The position is read when the tap happens, so any move since binding is taken into
            // account.
            viewersContainer.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    getItem(bindingAdapterPosition)?.let { itemsClickListener.onItemClicked(it) }
                }
            }
            diamondsContainer.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    getItem(bindingAdapterPosition)?.let { itemsClickListener.onItemMoreClicked(it) }
                }
            }
            newFansContainer.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    getItem(bindingAdapterPosition)?.let { itemsClickListener.onItemShared(it) }
                }
            }
        }
    }
}
