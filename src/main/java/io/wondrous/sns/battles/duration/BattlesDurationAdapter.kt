/*
 * Shows the battle duration choices as selectable items in a flexbox list, highlights one selected
 * position and reports taps through durationListener. While binding, it also forces line breaks
 * from the counts in InARowValues so that the items split into even rows.
 */
package io.wondrous.sns.battles.duration

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import de.renmezo.calrivex.R
import io.wondrous.sns.battles.BattlesDurationFormatter
import com.meetme.util.androidx.recyclerview.BaseListAdapter
import io.wondrous.sns.util.extensions.context

class BattlesDurationAdapter(val durationListener: (Int) -> Unit) :
    BaseListAdapter<Int, BattlesDurationAdapter.BattlesDurationViewHolder>() {

    /**
     * A value of -1 means nothing is selected, so no item is drawn selected until a tap or the
     * dialog sets a position.
     */
    var selectedPosition = DEFAULT_VALUE

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): BattlesDurationViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.sns_battle_duration_item, parent, false)

        return BattlesDurationViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BattlesDurationViewHolder, position: Int) {
        val context = holder.context
        val duration: Int = getItem(position)
        val formattedDuration = BattlesDurationFormatter.formatDuration(duration, context)

        holder.durationText.text = formattedDuration
        holder.durationText.isSelected = selectedPosition == position

        // Wrapping edge items
        val recycledParams = holder.itemView.layoutParams as? FlexboxLayoutManager.LayoutParams
        // A recycled holder can still carry a wrap flag from its old position, so the flag is
        // cleared before the rule below may set it again.
        if (recycledParams != null && recycledParams.isWrapBefore) {
            recycledParams.isWrapBefore = false
            holder.itemView.layoutParams = recycledParams
        }
        // The ranges do not overlap, so at most one row size applies. For example, 5 items match
        // THREE_IN_A_ROW and break before position 3, which gives rows of 3 and 2. Counts below 4
        // or above 10 get no forced break.
        enumValues<InARowValues>()
            .filter { value -> value.itemsCountValues.contains(itemCount) }
            .filter { value -> position == value.wrapBeforePosition }
            .forEach { _ ->
                val layoutParams = holder.itemView
                    .layoutParams as FlexboxLayoutManager.LayoutParams

                if (!layoutParams.isWrapBefore) {
                    layoutParams.isWrapBefore = true
                }
                holder.itemView.layoutParams = layoutParams
            }
    }

    inner class BattlesDurationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val durationText: TextView = view.findViewById(R.id.sns_battle_duration)

        init {
            // A tap selects this duration: the old and new items are redrawn and the position reported.
            view.setOnClickListener {
                val previousPosition = selectedPosition
                selectedPosition = bindingAdapterPosition
                notifyItemChanged(previousPosition)
                notifyItemChanged(selectedPosition)
                // Reports the position, not the duration value stored at it.
                durationListener.invoke(selectedPosition)
            }
        }
    }

    /**
     * Each itemsCountValues range maps to the index where the second row starts.
     */
    private enum class InARowValues(
        val itemsCountValues: IntRange,
        val wrapBeforePosition: Int
    ) {
        TWO_IN_A_ROW(4..4, 2),
        THREE_IN_A_ROW(5..6, 3),
        FOUR_IN_A_ROW(7..8, 4),
        FIVE_IN_A_ROW(9..10, 5),
    }

    companion object {
        private const val DEFAULT_VALUE = -1
    }
}
