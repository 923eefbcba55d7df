package com.meetme.util.android

import android.widget.TextView
import androidx.annotation.MainThread
import androidx.core.view.isVisible
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object TextViews {
    /**
     * Sets the text and hides the [TextView] if the text is null or empty.
     * @receiver TextView
     * @param sequence CharSequence?
     */
    @JvmStatic
    @JvmOverloads
    @MainThread
    fun TextView.setTextAndHideIfEmpty(sequence: CharSequence? = null) {
        text = sequence
        // Null and empty text both hide the view, and any text shows it again.
        isVisible = !sequence.isNullOrEmpty()
    }
}
