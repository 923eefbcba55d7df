/*
 * Shows each Dimension's result as a row of a RecyclerView, using a DefaultDimensionResult themed
 * from the parent. Each row shows a rank with points, a percentage progress, a designated title or
 * only the label, chosen by showScore, showProgressDetails and the result's fields.
 * replaceDimensions changes the backing list in place.
 */
package de.renmezo.eve_core.step.box_result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.Dimension

internal class ResultAdapter(
    private val dimensions: ArrayList<Dimension>,
    var showProgressDetails: Boolean = true,
    private val showScore: Boolean = false,
    var badgeImage: String? = null,
    private val clickListener: (Dimension) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Clears and refills the list passed to the constructor, so the caller's ArrayList changes
     * too.
     */
    fun replaceDimensions(list: List<Dimension>) {
        dimensions.clear()
        notifyDataSetChanged()
        dimensions.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = dimensions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.dimension_default_result, parent, false).also { container ->
                    (container as FrameLayout).getChildAt(0).let { view ->
                        (view as DefaultDimensionResult).setTheme(findThemeId(parent))
                    }
                })

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as ViewHolder) {
            val dimension = dimensions[position]
            resultView.setName(dimension.label ?: "")
            // A null result is not false, so rows without a result still load the image URL.
            if (dimension.result?.revealed == false) {
                resultView.showFallbackImage()
            } else {
                resultView.setImage(dimension.image?.url)
            }
            dimension.result?.let {
                resultView.setIndicator(it.label.toString())
                // In score mode the indicator set from the label is overwritten with the rank, and
                // the label is shown with " Punkte" appended.
                if (showScore) {
                    resultView.setDesignated(it.label + " Punkte")
                    resultView.centerValueVertically(true)
                    resultView.applyHighlight(badgeImage, dimension.isUser)
                    resultView.setIndicator(it.rank.toString())
                } else {
                    if (dimension.result.percentage != null && showProgressDetails) {
                        // toInt truncates, so a percentage of 72.9 shows as 72.
                        dimension.result.percentage?.toInt().also { progress ->
                            resultView.setProgress(progress ?: 0)
                        }
                        resultView.setLabelOnly(false)
                    } else if (it.designated == true && dimension.designatedTitle != null) {
                        resultView.setDesignated(dimension.designatedTitle)
                        resultView.setLabelOnly(false)
                    } else {
                        resultView.setLabelOnly(true)
                    }
                }
            }
            // Rows without a result clear the indicator and hide the progress bar and flag,
            // because a recycled view may still show another row's values.
            if (dimension.result == null) {
                resultView.setIndicator("")
                resultView.setLabelOnly(true)
                resultView.findViewById<View>(R.id.progress_bar).visibility = View.GONE
                resultView.findViewById<View>(R.id.designated_flag).visibility = View.GONE
            }
            // The list is read at click time, so after replaceDimensions this reports whatever now
            // sits at the captured position.
            resultView.setOnClickListener { clickListener(dimensions[position]) }
        }
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val resultView: DefaultDimensionResult = view.findViewById(R.id.dimension_result)
    }

}
