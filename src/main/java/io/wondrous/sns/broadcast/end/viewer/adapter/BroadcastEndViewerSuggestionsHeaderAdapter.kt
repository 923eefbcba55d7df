/*
 * Adds a single header row above the suggestions that spans 3 grid columns.
 */
package io.wondrous.sns.broadcast.end.viewer.adapter

import com.meetme.util.androidx.recyclerview.SingleViewAdapter
import android.view.View
import de.renmezo.calrivex.R

internal class BroadcastEndViewerSuggestionsHeaderAdapter : SingleViewAdapter<View>(
    R.layout.sns_broadcast_end_viewer_suggestion_header_item
) {

    override fun getSpanSize(position: Int) = 3
}
