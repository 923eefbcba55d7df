/*
 * A text view that implements Checkable by keeping a flag and adding the checked state to its
 * drawable state. State-list backgrounds and colors can then react to it. Each change to the flag
 * rebuilds the drawable state.
 */
package io.wondrous.sns.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatTextView

class SnsCheckableAppCompatTextView : AppCompatTextView, Checkable {

    private var checked = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one extra slot so the checked state fits when it is merged into the array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        return if (checked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        } else drawableState
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        // Refreshing makes the view call onCreateDrawableState again, so the new checked value
        // shows in its drawables.
        refreshDrawableState()
    }

    override fun toggle() {
        // Goes through setChecked by property syntax, so a toggle also refreshes the drawable
        // state.
        isChecked = !checked
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
