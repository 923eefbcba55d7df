/*
 * Binds a list of dimensions to inflated result rows. Each row shows the dimension's label, an
 * optional indicator, and either its image or a fallback, and it reports taps to the click
 * callback. The adapter holds the caller's list by reference, so callers must notify it after they
 * change the list.
 */
package de.renmezo.eve_core.voting.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.step.box_result.CandidateDimensionResult
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.Dimension

class CandidateResultAdapter(
                             val dimensions: ArrayList<Dimension>,
                             private val clickListener:  (Dimension) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ViewHolder(container: View) : RecyclerView.ViewHolder(container) {
        /**
         * The cast throws ClassCastException if the layout's dimension_result view is not a
         * CandidateDimensionResult.
         */
        val resultView = container.findViewById<View>(R.id.dimension_result) as CandidateDimensionResult
    }

    override fun getItemCount(): Int {
        return dimensions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder  {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val boxScreen = inflater.inflate(R.layout.dimension_candidate_result, parent, false)
        return ViewHolder(boxScreen)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewObj = viewHolder as ViewHolder
        val dimension = dimensions[position]
        viewObj.resultView.setName(dimension.label ?: "")

        // The indicator is set only when the result has a label.
        dimension.result?.label?.let { viewObj.resultView.setIndicator(it) }

        // The fallback appears only when revealed is explicitly false. A null result or null
        // revealed flag goes to setImage, possibly with a null URL.
        if (dimension.result?.revealed == false) {
            viewObj.resultView.showFallbackImage()
        } else {
            viewObj.resultView.setImage(dimension.image?.url)
        }

        viewObj.resultView.setOnClickListener {
            // Uses the position captured at bind time and reads the list when the tap happens.
            clickListener(dimensions[position])
        }
    }
}
