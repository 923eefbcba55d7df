package databinding

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout action_menu_bottom_sheet_layout: a plain holder of the views it has.
 */
class ActionMenuBottomSheetBinding(
    private val rootView: LinearLayout,
    val actionMenu: ActionMenuListBinding,
    val header: ActionMenuHeaderBinding,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
