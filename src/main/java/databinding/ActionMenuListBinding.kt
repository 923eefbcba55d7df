package databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout action_menu_list: a plain holder of the views it has.
 */
class ActionMenuListBinding(
    private val rootView: RecyclerView,
    val menuList: RecyclerView,
) : ViewBinding {
    override fun getRoot(): RecyclerView = rootView
}
