/*
 * Binds the loading_view layout merged into a parent: a spinner that must exist and a seekbar
 * spacer that may be absent, which is why the spacer's field is nullable.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import de.renmezo.calrivex.R

/**
 * View binding of layout loading_view (a merge layout on its parent): a plain holder of the views it has.
 */
class LoadingViewBinding(
    private val rootView: ConstraintLayout,
    val loadingSpinner: ProgressBar,
    val seekbarSpacer: Space?,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): LoadingViewBinding {
            // The merged views land in parent, so parent becomes the root that bind casts to
            // ConstraintLayout.
            inflater.inflate(R.layout.loading_view, parent)
            return bind(parent)
        }

        @JvmStatic
        fun bind(view: View): LoadingViewBinding {
            // The spacer is looked up directly rather than through find, so its absence gives null
            // instead of an exception.
            return LoadingViewBinding(view as ConstraintLayout, find(view, R.id.loadingSpinner), ViewBindings.findChildViewById(view, R.id.seekbarSpacer))
        }

        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
