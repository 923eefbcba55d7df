package databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView

/**
 * View binding of layout action_menu_window_layout: a plain holder of the views it has.
 */
class ActionMenuWindowBinding(
    private val rootView: MaterialCardView,
    val actionMenu: ActionMenuListBinding,
    val header: ActionMenuHeaderBinding,
) : ViewBinding {
    override fun getRoot(): MaterialCardView = rootView
}
