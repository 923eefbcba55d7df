/*
 * Binds Dimension items to DimensionButton rows, inflating and theming them the same way as
 * DimensionsAdapter but without design tokens or icons. onCreateViewHolder inflates
 * dimension_button, themes the button with findThemeId(parent) and wraps the root in ViewHolder.
 * onBindViewHolder fills in the label, image, selection state and id, and forwards taps to
 * clickListener.
 */
package de.renmezo.eve_core.voting.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.ui.component.DimensionButton
import de.renmezo.calrivex.R
import java.util.ArrayList
import de.renmezo.eve_core.model.Dimension

class HorizontalDimensionsAdapter(private val dimensions: ArrayList<Dimension>,
                                  private val clickListener: (Dimension) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = dimensions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast is unchecked: a holder of any other type throws ClassCastException here
        // instead of being skipped.
        holder as ViewHolder
        val dimension = dimensions[position]
        holder.button.setText(dimension.label ?: "")
        dimension.image?.url?.let {
            holder.button.setImage("$it/profile:original?w=768")
        }
        // The tap reports the item at the position captured in this bind.
        holder.button.setOnClickListener { clickListener(dimensions[position]) }
        holder.button.applyStyle(dimension.selected, false)
        holder.itemView.tag = dimension.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val dimensionButtonLayout = LayoutInflater.from(parent.context).inflate(R.layout.dimension_button, parent, false)
        // These casts throw if the layout root is not a FrameLayout whose first child is a
        // DimensionButton.
        val dimensionButtonView = (dimensionButtonLayout as FrameLayout).getChildAt(0) as DimensionButton
        dimensionButtonView.setTheme(findThemeId(parent))
        return ViewHolder(dimensionButtonLayout)
    }

    /**
     * ViewHolder
     *
     * @param itemView instance of FrameLayout
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val button: DimensionButton = itemView.findViewById(R.id.dimension_button)
    }

}
