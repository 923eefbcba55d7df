/*
 * Draws sticky date headers for the shows list through StickyHeaderDecoration. A bell icon appears
 * in a header when the callback's onItemSelected returns true for the adapter position of that
 * header's child. inflateHeaderView must run before bindHeader, because attendingIcon is only set
 * there.
 */
package io.wondrous.sns.scheduledshows.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.StickyHeaderDecoration
import de.renmezo.calrivex.R

class ScheduledShowsDecoration(
    headerHeight: Int,
    sticky: Boolean,
    private val callback: ScheduledShowsItemDecorationCallback
) : StickyHeaderDecoration(
    headerHeight,
    sticky,
    callback,
    R.layout.sns_scheduled_shows_item_date,
    R.id.sns_scheduled_show_item_date
) {
    private lateinit var attendingIcon: View

    override fun bindHeader(title: CharSequence, child: View, headerView: View, recyclerView: RecyclerView) {
        super.bindHeader(title, child, headerView, recyclerView)
        // getChildAdapterPosition gives NO_POSITION for a child no longer in the adapter, and that
        // value is passed to the callback as it is.
        attendingIcon.visibility = if (callback.onItemSelected(
                recyclerView.getChildAdapterPosition(child)
            )
        ) View.VISIBLE else View.GONE
    }

    override fun inflateHeaderView(parent: RecyclerView): View =
        super.inflateHeaderView(parent).also { attendingIcon = it.findViewById(R.id.sns_scheduled_show_item_date_bell) }
}
