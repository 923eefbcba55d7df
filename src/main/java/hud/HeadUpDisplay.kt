package hud

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.renmezo.calrivex.R

/**
 * The internal head-up display: a vertical strip over a screen's root that debug readouts are
 * added to.
 */
object HeadUpDisplay {

    @JvmField
    val CONTAINER_ID = R.id.internal_hud

    /** Adds [view] to the display of [root], creating the display on first use. */
    @JvmStatic
    fun attach(activity: Activity, root: ViewGroup, view: View) {
        val container = root.findViewById<ViewGroup>(CONTAINER_ID) ?: LinearLayout(activity).apply {
            id = CONTAINER_ID
            orientation = LinearLayout.VERTICAL
            root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
    }
}
