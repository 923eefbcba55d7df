/*
 * Shows a single action item and turns any click on it into an onActionRequested call on the
 * supplied callback.
 */
package io.wondrous.sns.ui.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import com.meetme.util.androidx.recyclerview.SingleViewAdapter

internal class UnlockablesActionAdapter(private val callback: ActionDecider.Callback)
    : SingleViewAdapter<View>(R.layout.sns_unlockables_action_item) {
    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): ViewHolder {
        val viewHolder = super.onCreateViewHolder(viewType, parent)
        // The listener is set once, when the holder is created, and onClicked ignores which view
        // was clicked.
        viewHolder.itemView.setOnClickListener(this::onClicked)
        return viewHolder
    }

    private fun onClicked(view: View) {
        callback.onActionRequested()
    }
}
