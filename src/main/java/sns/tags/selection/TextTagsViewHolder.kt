/*
 * Shows a tag as a checkable chip labelled with its name, checked when selected.
 */
package sns.tags.selection

import android.view.View

import com.google.android.material.chip.Chip

import de.renmezo.calrivex.R

import sns.tags.data.model.Tag

internal class TextTagsViewHolder(view: View) : TagsViewHolder(view) {

    private val chip: Chip = view.findViewById(R.id.tag)

    override fun bind(tag: Tag, isSelected: Boolean) {
        // The chip keeps its own size instead of being enlarged to the minimum touch target.
        chip.setEnsureMinTouchTargetSize(false)
        chip.text = tag.name
        chip.isChecked = isSelected
    }
}
