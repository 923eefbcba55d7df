/*
 * Shows a list of items as radio options and maps checks back to items through each option's tag.
 * Subclasses choose each item's label, and setItems rebuilds the options; selections set from code
 * go through selectedItem with reporting switched off, while user checks reach the listener.
 */
package sns.profile.edit.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.children
import de.renmezo.calrivex.R

abstract class ProfileEditRadioGroupView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    fun interface Listener<T> {
        fun onSelected(item: T)
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var items: List<T>? = null

    fun setItems(items: List<T>) {
        // The same list, by equality, keeps the current options and their check state.
        if (items == this.items) return

        this.items = items
        removeAllViews()

        items.forEach { item ->
            val labelResId = getLabelResId(item)
            // Items whose label id is NO_LABEL_RES get no option and cannot be selected.
            if (labelResId != NO_LABEL_RES) {
                val view = inflater.inflate(R.layout.sns_profile_edit_radio_item, this@ProfileEditRadioGroupView, false) as TextView
                view.id = View.generateViewId()
                view.tag = item
                view.setText(labelResId)

                // In a horizontal group each option gets weight 1, so three options share the
                // width in thirds.
                if (orientation == LinearLayout.HORIZONTAL) {
                    val params = view.layoutParams as RadioGroup.LayoutParams
                    params.weight = 1F
                    view.layoutParams = params
                }
                addView(view)
            }
        }
    }

    var listener: Listener<T>? = null
    var selectedItem: T?
        get() = findViewById<View>(checkedRadioButtonId)?.tag as T?
        set(item) {
            // False here blocks the listener while check or clearCheck runs; an item with no
            // matching option leaves the current check in place.
            suppressCallback = false
            item?.also { newItem ->
                children.find { it.tag == newItem }?.let { view ->
                    check(view.id)
                }
            } ?: run { clearCheck() }
            suppressCallback = true
        }

    init {
        setOnCheckedChangeListener { _, checkedId ->
            // Changes made while a selection is applied from code are not reported
            if (suppressCallback) {
                findViewById<View>(checkedId)?.let { view ->
                    listener?.onSelected(view.tag as T)
                }
            }
        }
    }

    var suppressCallback: Boolean = true

    @StringRes
    abstract fun getLabelResId(item: T): Int

    companion object {
        const val NO_LABEL_RES = 0
    }
}
