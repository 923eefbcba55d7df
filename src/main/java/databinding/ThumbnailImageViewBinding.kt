package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout thumbnail_image_view: a plain holder of the views it has.
 */
class ThumbnailImageViewBinding(
    private val rootView: ConstraintLayout,
    val image: ImageView,
    val timestamp: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
