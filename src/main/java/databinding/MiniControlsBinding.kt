package databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout mini_controls_view: a plain holder of the views it has.
 */
class MiniControlsBinding(
    private val rootView: ConstraintLayout,
    val loadingSpinner: ProgressBar,
    val playPauseButton: ImageView,
    val progress: ProgressBar,
    val stopButton: ImageView,
    val subtitle: TextView,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
