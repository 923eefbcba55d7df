package bindings

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout bottom_container_view: a plain holder of the views it has.
 */
class BottomContainerBinding(
    private val rootView: ConstraintLayout,
    val collapseButton: AppCompatImageButton,
    val container: LinearLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
