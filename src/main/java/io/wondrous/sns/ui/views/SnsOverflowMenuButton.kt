/*
 * Wraps an overflow menu icon and a notification badge in a frame. The layout is inflated into
 * this view at construction and both children are found by id. After that, the methods only toggle
 * the badge's visibility or set the icon.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.meetme.util.android.viewId
import de.renmezo.calrivex.R
import sns.experimental.SnsInternal

/**
 * Overflow menu button that shows a notification badge.
 */
@SnsInternal
class SnsOverflowMenuButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val menuBtn by viewId(R.id.sns_overflow_menu_icon)
    private val badgeNotification by viewId(R.id.sns_overflow_menu_badge)

    init {
        inflate(context, R.layout.sns_broadcast_overflow_menu_btn, this)
    }

    fun hideBadge() {
        badgeNotification.visibility = View.GONE
    }

    fun isBadgeVisible(): Boolean {
        return badgeNotification.visibility == View.VISIBLE
    }


    fun showBadge() {
        badgeNotification.visibility = View.VISIBLE
    }

    /**
     * Casts the icon child, so the layout's view with that id must be an `ImageButton` or this
     * throws `ClassCastException`.
     */
    fun setImageResource(resId: Int) {
        (menuBtn as ImageButton).setImageResource(resId)
    }

}
