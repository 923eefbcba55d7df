package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout audio_ui_view: a plain holder of the views it has.
 */
class AudioUiBinding(
    private val rootView: ConstraintLayout,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
