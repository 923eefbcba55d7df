/*
 * Holds the play/pause button and the loading spinner of the play_pause_view layout under their
 * FrameLayout root, taken from a view that is already inflated.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import de.renmezo.calrivex.R

/**
 * View binding of layout play_pause_view: a plain holder of the views it has.
 */
class PlayPauseViewBinding(
    private val rootView: FrameLayout,
    val loadingSpinner: ProgressBar,
    val playPauseButton: ImageView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): PlayPauseViewBinding {
            // Casts the view to FrameLayout and requires both child ids; a missing one makes find
            // throw.
            return PlayPauseViewBinding(view as FrameLayout, find(view, R.id.loadingSpinner), find(view, R.id.playPauseButton))
        }

        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
