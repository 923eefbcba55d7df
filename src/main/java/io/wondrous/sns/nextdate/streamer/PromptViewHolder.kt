/*
 * Holds the views of one prompt row for a RecyclerView, inflated from its layout without attaching
 * to the parent. Taps on the close button are reported to the given listener along with the button
 * view. The text views are exposed so binding code can fill them, while boundItem is only stored
 * here and never displayed by this class.
 */
package io.wondrous.sns.nextdate.streamer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate

class PromptViewHolder(
    parent: ViewGroup,
    private val clickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent.inflate(R.layout.sns_next_date_prompt_view, false)) {

    /**
     * The prompt this holder shows.
     */
    var boundItem: String? = null

    val promptTextView: TextView = itemView.findViewById(R.id.sns_next_date_prompt_text_view)
    /**
     * Public, so callers can change the hint directly.
     */
    val swipeLeftHintView: TextView = itemView.findViewById(R.id.sns_next_date_prompt_hint_swipe_left)
    private val closeButton: View = itemView.findViewById(R.id.sns_next_date_prompt_close)

    init {
        closeButton.setOnClickListener { clickListener.onItemClick(it) }
    }

    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
