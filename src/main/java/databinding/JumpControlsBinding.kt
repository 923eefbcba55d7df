/*
 * Keeps the back and forward jump views of the jump_controls layout, each a frame with an icon
 * container and a text, together with the LinearLayout root; only bind is offered, for a view
 * already inflated.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import de.renmezo.calrivex.R

/**
 * View binding of layout jump_controls: a plain holder of the views it has.
 */
class JumpControlsBinding(
    private val rootView: LinearLayout,
    val jumpBack: FrameLayout,
    val jumpBackIcon: LinearLayout,
    val jumpBackText: TextView,
    val jumpForward: FrameLayout,
    val jumpForwardIcon: LinearLayout,
    val jumpForwardText: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): JumpControlsBinding {
            // Each of the six ids is required; find resolves them in argument order, so the first
            // missing one is the one named in the exception.
            return JumpControlsBinding(view as LinearLayout, find(view, R.id.jumpBack), find(view, R.id.jumpBackIcon), find(view, R.id.jumpBackText), find(view, R.id.jumpForward), find(view, R.id.jumpForwardIcon), find(view, R.id.jumpForwardText))
        }

        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
