package databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView

/**
 * View binding of layout teaser_item: a plain holder of the views it has.
 */
class TeaserItemBinding(
    private val rootView: MaterialCardView,
    val detail: TextView,
    val playIcon: ImageView,
    val playTimer: ProgressBar,
    val subtitle: TextView,
    val thumbnail: ImageView,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): MaterialCardView = rootView
}
