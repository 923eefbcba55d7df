/*
 * Lists report reasons in a RecyclerView with one row per ReportStreamReason, and hands a tapped
 * row's reason to the listener given at construction. Each row is inflated from the reason-item
 * layout and labeled through toStringRes. The reasons themselves come from whatever list the base
 * adapter is given.
 */
package io.wondrous.sns.broadcast.reportStream

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import android.view.ViewGroup
import com.meetme.util.android.viewId
import com.meetme.util.androidx.recyclerview.RecyclerListAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import com.meetme.util.androidx.recyclerview.SimpleAdapterDelegate

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.broadcast.report.ReportStreamReason
import io.wondrous.sns.util.extensions.inflate

internal class ReasonListAdapter(
    val listener: OnItemClickListener
) : RecyclerListAdapter<ReportStreamReason, ReasonListAdapter.ReasonViewHolder>(
    SimpleAdapterDelegate.createFactory()
) {

    interface OnItemClickListener {
        fun onItemClick(reason: ReportStreamReason)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
        return ReasonViewHolder(parent.inflate(R.layout.sns_report_reason_item, false))
    }

    inner class ReasonViewHolder(view: View) : RecyclerListViewHolder<ReportStreamReason>(view) {

        private val buttonView: TextView by viewId(R.id.sns_report_reason_btn)

        /**
         * The click handler is set once per holder, so it looks up the item by the holder's
         * current position at tap time rather than keeping the item from bind.
         */
        init {
            itemView.setOnClickListener {
                listener.onItemClick(getItem(bindingAdapterPosition))
            }
        }

        override fun bind(item: ReportStreamReason, position: Int, items: List<Any>) {
            super.bind(item, position, items)
            // The label comes from the reason's string resource, not from its enum name.
            buttonView.setText(item.toStringRes())
        }
    }
}
