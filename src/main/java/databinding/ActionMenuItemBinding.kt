package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout action_menu_item: a plain holder of the views it has.
 */
class ActionMenuItemBinding(
    private val rootView: ConstraintLayout,
    val arrow: ImageView,
    val icon: ImageView,
    val separator: View,
    val switchSelection: SwitchCompat,
    val textSelection: TextView,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
