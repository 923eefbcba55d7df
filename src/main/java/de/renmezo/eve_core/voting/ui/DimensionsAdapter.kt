/*
 * Binds a list of Dimension objects to DimensionButton rows in a RecyclerView. onCreateViewHolder
 * inflates the dimension_button layout, themes the button inside its FrameLayout root and wraps
 * that root in ViewHolder. onBindViewHolder then copies the label, image, icon, selection state
 * and id onto the button and routes taps to clickListener. The adapter keeps the list it was given
 * and changes it in place, so replaceDimensions also changes the caller's list. When designToken
 * is set, it is applied to each row bound after that.
 */
package de.renmezo.eve_core.voting.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.ui.component.DimensionButton
import de.renmezo.eve_core.ui.component.DimensionButtonDesignToken
import de.renmezo.eve_core.ui.util.Icons
import de.renmezo.calrivex.R
import java.util.ArrayList
import java.util.Locale
import de.renmezo.eve_core.model.Dimension

class DimensionsAdapter(
        private val dimensions: ArrayList<Dimension>,
        private val clickListener: (Dimension) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional styling applied in onBindViewHolder; when null, setDesignTokens is not called at
     * all, and assigning a new value does not rebind rows that are already shown.
     */
    var designToken: DimensionButtonDesignToken? = null

    /**
     * Empties the shared list and announces that, then refills it and announces again; an empty
     * newDimensions leaves the adapter with zero items.
     */
    fun replaceDimensions(newDimensions: ArrayList<Dimension>) {
        dimensions.clear()
        notifyDataSetChanged()
        dimensions.addAll(newDimensions)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dimensions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dimension = dimensions[position]
        // Only holders created by onCreateViewHolder pass this check; a holder of any other type
        // is left unbound.
        if (holder is ViewHolder) {
            if (designToken != null)
                holder.button.setDesignTokens(designToken!!)
            // A null label is shown as empty text.
            holder.button.setText(dimension.label ?: "")
            dimension.image?.url?.let {
                // The fixed suffix is appended to the image URL as it stands, so a base of "base"
                // becomes "base/profile:original?w=768"; with no image or no URL, setImage is not
                // called.
                holder.button.setImage("$it/profile:original?w=768")
            }
            // Matching compares the lowercased icon against the Icons.Type names. An icon string
            // without a case here sets no icon.
            dimension.icon?.let { val iconId = when (it.lowercase(Locale.getDefault())) {
                Icons.Type.checkmark.name ->  R.drawable.icon_checkmark
                Icons.Type.comments.name ->  R.drawable.icon_comments
                Icons.Type.bolt.name ->  R.drawable.icon_bolt
                Icons.Type.bookmark.name ->  R.drawable.icon_bookmark
                Icons.Type.cross.name ->  R.drawable.icon_close
                Icons.Type.hearteyes.name ->  R.drawable.icon_hearteyes
                Icons.Type.like.name -> R.drawable.like
                Icons.Type.dislike.name -> R.drawable.dislike
                Icons.Type.send.name -> R.drawable.icon_send
                Icons.Type.trophy.name -> R.drawable.icon_trophy
                Icons.Type.versus.name -> R.drawable.icon_versus
                Icons.Type.like_active.name ->  R.drawable.icon_like_active
                Icons.Type.like_inactive.name ->  R.drawable.icon_like_inactive
                Icons.Type.ads.name ->  R.drawable.icon_ads
                Icons.Type.hot.name ->  R.drawable.icon_hot
                Icons.Type.live.name ->  R.drawable.icon_live
                Icons.Type.raffle.name ->  R.drawable.icon_raffle
                Icons.Type.timer.name ->  R.drawable.icon_timer
                Icons.Type.votes.name ->  R.drawable.icon_votes
                else -> { return@let }}
                holder.button.setIcon(iconId)
            }
            // The tap reads the list at the position captured during this bind.
            holder.button.setOnClickListener { clickListener(dimensions[position]) }
            // The second argument is always false in this adapter.
            holder.button.applyStyle(dimension.selected, false)
            // The row's root view carries the dimension id as its tag.
            holder.itemView.tag = dimension.id
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val dimensionButtonLayout = LayoutInflater.from(parent.context).inflate(R.layout.dimension_button, parent, false)
        // The layout root must be a FrameLayout whose first child is a DimensionButton; otherwise
        // these casts throw ClassCastException.
        val dimensionButtonView = (dimensionButtonLayout as FrameLayout).getChildAt(0) as DimensionButton
        // The theme is set once, when the view is created, and not on each bind.
        dimensionButtonView.setTheme(findThemeId(parent))
        return ViewHolder(dimensionButtonLayout)
    }

    /**
     * ViewHolder
     *
     * @param itemView instance of FrameLayout
     */
    internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The button is looked up by id here, while onCreateViewHolder reaches it as the root's
         * first child.
         */
        val button: DimensionButton = itemView.findViewById(R.id.dimension_button)
    }

}
