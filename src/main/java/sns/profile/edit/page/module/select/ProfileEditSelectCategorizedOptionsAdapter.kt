/*
 * ListAdapter that renders a flat list of CategoryElement as category header rows and selectable
 * chips, with headers stretched to full width under a FlexboxLayoutManager. Subclasses decide
 * through isCategoryTitle which layout each view type inflates. Binding casts the holder to match
 * the element kind, so a header element must land in a view type built as a HeaderHolder, and an
 * item must land in a TagHolder. A chip click only calls the listener, so selection changes take
 * effect when a new list is submitted.
 */
package sns.profile.edit.page.module.select

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.chip.Chip
import de.renmezo.calrivex.R
import io.wondrous.sns.util.SpanEntry
import java.util.ArrayDeque

abstract class ProfileEditSelectCategorizedOptionsAdapter<C, CI>(
    val categoryFormatter: CategoryFormatter<C>,
    val itemFormatter: Formatter<CI>,
    val listener: Listener<CI>,

    ) : ListAdapter<ProfileEditSelectCategorizedOptionsAdapter.CategoryElement<C, CI>, ProfileEditSelectCategorizedOptionsAdapter.ViewHolder<C, CI>>(DiffCallback()) {

    /**
     * Must return true for the view types that should be built as headers.
     */
    abstract fun isCategoryTitle(position: Int): Boolean

    fun interface Formatter<C> {
        fun formatItem(item: C): CharSequence
    }

    fun interface CategoryFormatter<C> {
        fun formatCategory(category: C): CharSequence
    }

    open fun getLayoutInflater(position: Int, parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)

    override fun onBindViewHolder(holder: ViewHolder<C, CI>, position: Int) {
        when (val element = getItem(position)) {
            is CategoryHeader -> {
                // Throws ClassCastException if this position's view type produced a TagHolder.
                holder as HeaderHolder<C, CI>
                holder.categoryName.text = holder.categoryFormatter.formatCategory(element.category)
            }
            is CategoryItem -> {
                holder as TagHolder<C, CI>
                holder.item = element
                val item: CI = element.item
                val formattedText: CharSequence = holder.formatter.formatItem(item)
                holder.chip.text = when (element.selected) {
                    true -> {
                        // selected items are shown in bold
                        val builder = SpannableStringBuilder()
                        val spans = ArrayDeque<SpanEntry>()
                        // The single entry starts at 0, so the bold span covers the whole chip
                        // text.
                        spans.addLast(SpanEntry(builder.length, StyleSpan(Typeface.BOLD)))
                        builder.append(formattedText)
                        while (spans.isNotEmpty()) {
                            val entry = spans.removeLast()
                            builder.setSpan(entry.span, entry.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        builder
                    }
                    false -> formattedText
                }
                // The chip's checked state mirrors element.selected, not the click itself.
                holder.chip.isChecked = element.selected
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<C, CI> {
        val inflater = getLayoutInflater(viewType, parent)

        // isCategoryTitle and getLayoutInflater receive the view type, not an adapter position,
        // despite their parameter names.
        return when (isCategoryTitle(viewType)) {
            true -> inflater.inflate(R.layout.sns_profile_edit_category_title, parent, false).apply {
                (layoutParams as? FlexboxLayoutManager.LayoutParams)?.apply {
                    // A flexBasisPercent of 1.0 gives the header the full line width so it starts
                    // its own row; with other layout managers the cast yields null and the params
                    // are left as they are.
                    flexGrow = 1f
                    flexBasisPercent = 1.0f
                }

            }.run {
                HeaderHolder<C, CI>(this, categoryFormatter)
            }

            false -> inflater.inflate(R.layout.sns_profile_category_item_tag, parent, false).run {
                TagHolder<C, CI>(this, listener, itemFormatter)
            }
        }
    }

    /**
     * CategoryItem and CategoryHeader do not override equals, so both checks compare references,
     * and a rebuilt list of new element objects is diffed as removals plus insertions.
     */
    class DiffCallback<C, CI> : DiffUtil.ItemCallback<CategoryElement<C, CI>>() {
        override fun areItemsTheSame(oldItem: CategoryElement<C, CI>, newItem: CategoryElement<C, CI>) = oldItem == newItem
        override fun areContentsTheSame(oldItem: CategoryElement<C, CI>, newItem: CategoryElement<C, CI>) = oldItem == newItem
    }


    interface Selectable

    class CategoryItem<C, CI>(val category: C, val item: CI, val selected: Boolean = false) : CategoryElement<C, CI>(), Selectable

    class CategoryHeader<C, CI>(val category: C) : CategoryElement<C, CI>()


    sealed class CategoryElement<C, CI>

    class HeaderHolder<C, CI>(view: View, val categoryFormatter: CategoryFormatter<C>) : ViewHolder<C, CI>(view) {
        val categoryName: TextView = view.findViewById(R.id.category_name)
    }

    class TagHolder<C, CI>(
        view: View,
        listener: Listener<CI>,
        val formatter: Formatter<CI>
    ) : ViewHolder<C, CI>(view) {

        val chip: Chip = view as Chip
        var item: CategoryItem<C, CI>? = null

        init {
            // Reports the wrapped CI value, not the CategoryItem; nothing is reported before the
            // first bind.
            view.setOnClickListener { item?.item?.apply { listener.onSelected(this) } }
        }

        companion object {
            const val viewType = 0
        }
    }


    abstract class ViewHolder<C, CI>(view: View) : RecyclerView.ViewHolder(view)

    fun interface Listener<CI> {
        fun onSelected(item: CI)
    }
}
