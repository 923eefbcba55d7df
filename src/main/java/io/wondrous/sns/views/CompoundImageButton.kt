package io.wondrous.sns.views

import de.renmezo.calrivex.R

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.internal.CheckableImageButton

/**
 * Checkable image button that notifies an [OnCheckedChangeListener] when its checked state changes.
 */
@SuppressLint("RestrictedApi")
open class CompoundImageButton(
    context: Context,
    attrs: AttributeSet?
) : CheckableImageButton(context, attrs) {
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    private var broadcasting: Boolean = false

    init {
        // The listener is still null at this point, so applying the initial checked state notifies
        // nobody.
        getContext().obtainStyledAttributes(attrs, R.styleable.CompoundImageButton).run {
            isChecked = getBoolean(R.styleable.CompoundImageButton_android_checked, false)
            recycle()
        }
    }

    /**
     * Final so toggling always happens before super.performClick, and click listeners already see
     * the new state.
     */
    final override fun performClick(): Boolean {
        toggle()

        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // This must be read before super.setChecked, because afterwards both values are always
        // equal.
        val changed = isChecked() != checked

        super.setChecked(checked)

        if (changed) {
            // guards against re-entrant notifications from within the listener
            if (broadcasting) {
                // A change made from inside the listener still updates the state, but no second
                // notification is sent for it.
                return
            }

            broadcasting = true

            onCheckedChangeListener?.onCheckedChanged(this, checked)

            broadcasting = false
        }
    }

    open fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    /**
     * Final so subclasses cannot alter the toggle and state reads that performClick and setChecked
     * rely on.
     */
    final override fun toggle() {
        super.toggle()
    }

    final override fun isChecked(): Boolean {
        return super.isChecked()
    }

    /**
     * Interface for responding to changes in the checked state of a button.
     *
     * This is analogous to [android.widget.CompoundButton.OnCheckedChangeListener]
     */
    interface OnCheckedChangeListener {
        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        fun onCheckedChanged(buttonView: CompoundImageButton, isChecked: Boolean)
    }
}
