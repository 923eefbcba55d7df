/*
 * Binds a list of strings to single-text rows. When a row is tapped, it passes that row's text to
 * the click callback given at construction.
 */
package io.wondrous.sns.feed2

import com.meetme.util.androidx.recyclerview.BaseListAdapter
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate

class PreviousStreamDescriptionSearchResultsAdapter constructor(val clickListener: (String) -> Unit)
    : BaseListAdapter<String, PreviousStreamDescriptionSearchResultsAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleView.text = getItem(position)
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): ViewHolder {
        return ViewHolder(parent)
    }

    /**
     * Declared as an inner class so that each holder can reach the adapter's clickListener.
     */
    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.sns_previous_stream_description_search_result_item, false)) {

        val titleView: TextView = itemView.findViewById(R.id.sns_previous_stream_description_search_title)

        init {
            // Reads the text view at tap time, so the callback receives whatever string was last
            // bound to this recycled holder.
            itemView.setOnClickListener {
                clickListener(titleView.text.toString())
            }
        }
    }
}
