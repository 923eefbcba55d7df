/*
 * Binds one menu item into an overflow row: the title, then either the item's icon or its action
 * view placed centered in a frame, plus extra state for battles and guest items. Clicks on the
 * title, icon or frame all send the currently bound item to itemListener. Battles badge, waiting
 * indicator and guest icon level are read from featuresActionData each time a row is bound.
 */
package io.wondrous.sns.ui.views.menu

import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import de.renmezo.calrivex.R

import io.wondrous.sns.ui.views.BattlesVsButton

internal class SnsOverflowViewHolder(
    view: View,
    val itemListener: (MenuItem) -> Unit,
    val featuresActionData: SnsOverflowMenuActionData
) : AbsSnsOverflowViewHolder(view) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    val titleView: TextView = view.findViewById(R.id.sns_menu_item_text)
    val iconView: ImageView = view.findViewById(R.id.sns_menu_item_icon)
    val customContainer: FrameLayout = view.findViewById(R.id.sns_menu_item_custom)
    /**
     * One set of centered wrap-content params, reused for every action view this holder hosts.
     */
    val containerParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.CENTER
    }

    init {
        // The item is read when the click happens, not when the listener is built, so a recycled
        // holder reports its latest item; with no bound item the click is ignored.
        val listener = View.OnClickListener { item?.let(itemListener) }
        titleView.setOnClickListener(listener)
        customContainer.setOnClickListener(listener)
        iconView.setOnClickListener(listener)
    }

    override fun bind(item: MenuItem, position: Int, items: List<Any>) {
        super.bind(item, position, items)
        titleView.text = item.title
        // Cleared first so a recycled row never keeps the previous item's action view next to the
        // new one.
        customContainer.removeAllViews()
        val actionView = item.actionView
        if (actionView == null) {
            iconView.visibility = View.VISIBLE
            customContainer.visibility = View.GONE
            iconView.setImageDrawable(item.icon)
        } else {
            iconView.visibility = View.GONE
            customContainer.visibility = View.VISIBLE

            (actionView.parent as? ViewGroup)?.let { it.removeView(actionView) }
            customContainer.addView(actionView, containerParams)
        }
        // Battles Waiting / Requests cases
        val battlesView = item.actionView
        if (battlesView is BattlesVsButton) {
            battlesView.setBadgeCount(featuresActionData.battlesRequestsCount)
            battlesView.setWaitingIndicator(featuresActionData.battlesWaitingIndicator)
        }

        // Guest Request Button cases
        if (item.itemId == R.id.guestBtn) {
            // The level picks which state a level-aware drawable shows; with no icon nothing
            // happens.
            item.icon?.setLevel(featuresActionData.guestIconLevel)
        }

        itemView.isEnabled = item.isEnabled
        (itemView as? Checkable)?.let { it.isChecked = item.isCheckable && item.isChecked}
    }

    /**
     * Frees any hosted action view so it can be attached to another parent.
     */
    override fun bindItem() {
        customContainer.removeAllViews()
    }

}
