/*
 * RecyclerView adapter that shows each item as a radio button. Callers fill items and
 * selectedItems directly and must notify the adapter themselves, because it never does so. A row
 * is checked and its text is bold when its item is in selectedItems, and a click reports that
 * row's item through Listener.
 */
package sns.profile.edit.page.module.select

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.util.SpanEntry
import io.wondrous.sns.util.extensions.inflate
import java.util.ArrayDeque

class ProfileEditSelectAdapter<T>(
        private val formatter: Formatter<T>,
        private val listener: Listener<T>
) : RecyclerView.Adapter<ProfileEditSelectAdapter<T>.ViewHolder>() {

    val items = ArrayList<T>()
    /**
     * Membership uses equals and hashCode, so duplicates collapse into one entry and insertion
     * order is kept.
     */
    val selectedItems = LinkedHashSet<T>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        // The checked state is only set when the inflated view implements Checkable, which
        // RadioButton does.
        if (holder.itemView is Checkable) {
            (holder.itemView as Checkable).isChecked = selectedItems.contains(item)
        }

        val formattedText = formatter.format(item)
        holder.radioButton.text = if (selectedItems.contains(item)) {
            // selected items are shown in bold
            val builder = SpannableStringBuilder()
            // The deque holds one entry whose start is 0, captured before the append, so the bold
            // span covers the whole text; for example "Yoga" is bold from 0 to 4.
            val spans = ArrayDeque<SpanEntry>()
            spans.addLast(SpanEntry(builder.length, StyleSpan(Typeface.BOLD)))
            builder.append(formattedText)
            while (spans.isNotEmpty()) {
                val entry = spans.removeLast()
                builder.setSpan(entry.span, entry.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            builder
        } else {
            formattedText
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(parent.inflate(R.layout.sns_profile_edit_select_item, false))

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioButton = view as RadioButton
        // Stays null until the first bind, so a click before then reports nothing.
        var item: T? = null

        init {
            view.setOnClickListener {
                item?.run { listener.onSelected(this) }
            }
        }
    }

    fun interface Formatter<T> {
        fun format(item: T): CharSequence
    }

    fun interface Listener<T> {
        fun onSelected(item: T)
    }
}
