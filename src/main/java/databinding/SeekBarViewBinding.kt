package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import de.renmezo.oasisplayer.widget.control.MarkerSeekBar

/**
 * View binding of layout seek_bar_view: a plain holder of the views it has.
 */
class SeekBarViewBinding(
    private val rootView: ConstraintLayout,
    val seekbar: MarkerSeekBar,
    val videoDurationText: TextView,
    val videoPositionText: TextView,
    val videoTitle: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
