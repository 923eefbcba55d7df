package bindings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout live_indicator_view: a plain holder of the views it has.
 */
class TimeshiftBinding(
    private val rootView: ConstraintLayout,
    val liveIcon: ImageView,
    val timeshift: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
