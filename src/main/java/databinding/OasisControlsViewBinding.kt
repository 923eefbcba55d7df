/*
 * Holds the container frame and the focusCatcher view of the oasis_controls_view layout, which
 * merges into its parent; inflate therefore binds the parent itself, a FrameLayout, as root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import de.renmezo.calrivex.R

/**
 * View binding of layout oasis_controls_view (a merge layout on its parent): a plain holder of the views it has.
 */
class OasisControlsViewBinding(
    private val rootView: FrameLayout,
    val container: FrameLayout,
    val focusCatcher: View,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): OasisControlsViewBinding {
            // No attach flag is passed, so with a non-null parent the inflated views are added to
            // it at once.
            inflater.inflate(R.layout.oasis_controls_view, parent)
            return bind(parent)
        }

        @JvmStatic
        fun bind(view: View): OasisControlsViewBinding {
            // Both ids are required; either one missing throws a NullPointerException with the
            // id's resource name.
            return OasisControlsViewBinding(view as FrameLayout, find(view, R.id.container), find(view, R.id.focusCatcher))
        }

        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
