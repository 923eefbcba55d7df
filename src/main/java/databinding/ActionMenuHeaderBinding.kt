/*
 * Looks up the close, icon and title views of an action_menu_header layout and keeps them with its
 * root. No inflate is offered, so bind only works on a view that is already inflated.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import de.renmezo.calrivex.R

/**
 * View binding of layout action_menu_header: a plain holder of the views it has.
 */
class ActionMenuHeaderBinding(
    private val rootView: ConstraintLayout,
    val close: ImageView,
    val icon: ImageView,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): ActionMenuHeaderBinding {
            // The view must be a ConstraintLayout holding all three ids, else the cast or find
            // throws.
            return ActionMenuHeaderBinding(view as ConstraintLayout, find(view, R.id.close), find(view, R.id.icon), find(view, R.id.title))
        }

        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
