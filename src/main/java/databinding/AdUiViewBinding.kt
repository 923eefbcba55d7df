/*
 * Holds the ad overlay views of the ad_ui_view layout: a fullscreen button, the number-in-roll and
 * remaining-duration labels, and a progress bar. The layout is merged, so inflate puts its views
 * into the given parent and binds that parent as the root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import de.renmezo.calrivex.R
import de.renmezo.oasisplayer.widget.control.FullscreenButton

/**
 * View binding of layout ad_ui_view (a merge layout on its parent): a plain holder of the views it has.
 */
class AdUiViewBinding(
    private val rootView: ConstraintLayout,
    val adFullscreenButton: FullscreenButton,
    val adNumberInRollLabel: TextView,
    val adProgress: ProgressBar,
    val adRemainingDurationLabel: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): AdUiViewBinding {
            // Attaches the merged children to parent, which is therefore also what bind searches.
            inflater.inflate(R.layout.ad_ui_view, parent)
            return bind(parent)
        }

        @JvmStatic
        fun bind(view: View): AdUiViewBinding {
            // The parent must be a ConstraintLayout, and all four views are required; find throws
            // a NullPointerException naming the resource of the first missing id.
            return AdUiViewBinding(view as ConstraintLayout, find(view, R.id.adFullscreenButton), find(view, R.id.adNumberInRollLabel), find(view, R.id.adProgress), find(view, R.id.adRemainingDurationLabel))
        }

        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
