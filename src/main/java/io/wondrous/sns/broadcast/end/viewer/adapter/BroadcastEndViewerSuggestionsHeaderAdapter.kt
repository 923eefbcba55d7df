package io.wondrous.sns.broadcast.end.viewer.adapter

import adapters.ViewTypeAdapter
import android.view.View
import de.renmezo.calrivex.R

internal class BroadcastEndViewerSuggestionsHeaderAdapter : ViewTypeAdapter<View>(
    R.layout.sns_broadcast_end_viewer_suggestion_header_item
) {

    /**
     * Spans three columns, the same as the top gifters row.
     */
    override fun getSpanSize(position: Int) = 3
}
