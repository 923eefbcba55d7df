/*
 * Binds the card layout of one recommendation item to typed fields. inflate builds the view tree
 * from the layout resource and hands it to bind, which casts the root to a MaterialCardView and
 * looks up each child by id. If a child is missing, bind throws, so the layout and this class must
 * stay in step.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import de.renmezo.calrivex.R

/**
 * View binding of layout recommendations_item_view: a plain holder of the views it has.
 */
class RecommendationsItemViewBinding(
    private val rootView: MaterialCardView,
    val ageRestrictionTag: TextView,
    val duration: TextView,
    val playTimer: ProgressBar,
    val subtitle: TextView,
    val thumbnail: ImageView,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): MaterialCardView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RecommendationsItemViewBinding {
            // The view is inflated with attachToParent false and added by hand afterwards, so a
            // non-null parent still supplies layout params. When parent is null, nothing is
            // attached even if attachToParent is true.
            val view = inflater.inflate(R.layout.recommendations_item_view, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): RecommendationsItemViewBinding {
            // This throws ClassCastException if the root is not a MaterialCardView. Lookups run in
            // argument order, so the exception names the first missing id.
            return RecommendationsItemViewBinding(view as MaterialCardView, find(view, R.id.ageRestrictionTag), find(view, R.id.duration), find(view, R.id.playTimer), find(view, R.id.subtitle), find(view, R.id.thumbnail), find(view, R.id.title))
        }

        /**
         * Only the children of view are searched, not view itself.
         */
        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
