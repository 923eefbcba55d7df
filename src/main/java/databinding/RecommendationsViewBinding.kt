/*
 * Binds an already inflated recommendations panel to typed fields. bind casts the root to
 * ConstraintLayout, looks up the close icon, the list and the timer text by id, and throws if any
 * of them is absent. There is no inflate here, so callers must hold the inflated view first.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import de.renmezo.calrivex.R

/**
 * View binding of layout recommendation_view: a plain holder of the views it has.
 */
class RecommendationsViewBinding(
    private val rootView: ConstraintLayout,
    val closeRecommendations: ImageView,
    val recommendationList: RecyclerView,
    val timerText: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): RecommendationsViewBinding {
            // Lookups run in argument order, so the NullPointerException names the first missing
            // id.
            return RecommendationsViewBinding(view as ConstraintLayout, find(view, R.id.closeRecommendations), find(view, R.id.recommendationList), find(view, R.id.timerText))
        }

        /**
         * The message turns the numeric id into its resource name.
         */
        private fun <T : View> find(view: View, id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
