package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import de.renmezo.oasisplayer.oasisui.seekbar.SeekBarView

/**
 * View binding of layout vod_ui_view: a plain holder of the views it has.
 */
class VodUiViewBinding(
    private val rootView: FrameLayout,
    val container: ConstraintLayout,
    val infoLabel: TextView,
    val leftButton: ImageButton,
    val rightButton: ImageButton,
    val seekBarView: SeekBarView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
