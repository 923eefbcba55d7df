package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout ad_countdown: a plain holder of the views it has.
 */
class AdCountdownBinding(
    private val rootView: LinearLayout,
    val adCountdownTime: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
