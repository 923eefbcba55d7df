/*
 * Wraps the action_bar_item layout, whose root is itself the only view held, so bind just casts
 * the view it is given.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import de.renmezo.calrivex.R

/**
 * View binding of layout action_bar_item: a plain holder of the views it has.
 */
class ActionBarItemBinding(
    private val rootView: ImageView,
) : ViewBinding {
    override fun getRoot(): ImageView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActionBarItemBinding {
            // Inflating with the parent but attachToParent false still gives the view the parent's
            // layout params; it is added by hand below only when asked, and a null parent adds
            // nothing.
            val view = inflater.inflate(R.layout.action_bar_item, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActionBarItemBinding {
            return ActionBarItemBinding(view as ImageView)
        }

        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
