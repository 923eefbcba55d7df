/*
 * Binds each language to a checked row. A tap toggles that language's membership in the selected
 * set and rebinds the row, so the check mark follows the set, which callers read through the
 * public property.
 */
package io.wondrous.sns.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.util.Language

/** The languages to pick from, a checked row each; a tap checks or unchecks the language in [selected]. */
class LanguagesAdapter(
    private val languages: List<Language>,
    val selected: MutableSet<Language>
) : RecyclerView.Adapter<LanguagesAdapter.Holder>() {

    class Holder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount() = languages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val language = languages[position]
        holder.row.text = language.displayName
        holder.row.isChecked = language in selected
        holder.row.setOnClickListener {
            // remove returns false when the language was absent, so one call unchecks a present
            // language and lets an absent one be added.
            if (!selected.remove(language)) selected += language
            // The holder's current position is used instead of the bound position, which can be
            // stale once rows move.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }
}
