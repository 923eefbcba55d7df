/*
 * Keeps the views of one playlist_item card, namely its thumbnail, title, subtitle, description
 * and a Guideline, found under a MaterialCardView root that was inflated beforehand.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import de.renmezo.calrivex.R

/**
 * View binding of layout playlist_item: a plain holder of the views it has.
 */
class PlaylistItemBinding(
    private val rootView: MaterialCardView,
    val description: TextView,
    val subtitle: TextView,
    val textGuideline: Guideline,
    val thumbnail: ImageView,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): MaterialCardView = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): PlaylistItemBinding {
            // All five ids are required and looked up in the order given, so the first one missing
            // is named in the NullPointerException; the root must be a MaterialCardView or the
            // cast fails.
            return PlaylistItemBinding(view as MaterialCardView, find(view, R.id.description), find(view, R.id.subtitle), find(view, R.id.textGuideline), find(view, R.id.thumbnail), find(view, R.id.title))
        }

        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
