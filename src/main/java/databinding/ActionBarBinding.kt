/*
 * Finds and holds the views of the action_bar layout. The layout is merged into its parent, so
 * inflate adds its views straight to the given parent, which then serves as the binding's root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import de.renmezo.calrivex.R

/**
 * View binding of layout action_bar (a merge layout on its parent): a plain holder of the views it has.
 */
class ActionBarBinding(
    private val rootView: FrameLayout,
    val actionListView: RecyclerView,
    val chromecastButton: ImageButton,
    val closeButton: ImageView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ActionBarBinding {
            // Given a parent and no attach flag, the inflater attaches the merged views to parent,
            // so they are looked up there.
            inflater.inflate(R.layout.action_bar, parent)
            return bind(parent)
        }

        @JvmStatic
        fun bind(view: View): ActionBarBinding {
            // The view must be a FrameLayout or the cast throws, and each of the three views is
            // required.
            return ActionBarBinding(view as FrameLayout, find(view, R.id.actionListView), find(view, R.id.chromecastButton), find(view, R.id.closeButton))
        }

        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
