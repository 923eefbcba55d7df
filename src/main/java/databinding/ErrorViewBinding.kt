package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout error_view: a plain holder of the views it has.
 */
class ErrorViewBinding(
    private val rootView: ConstraintLayout,
    val errorImage: ImageView,
    val errorMessage: TextView,
    val errorTitle: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
