package com.meetme.util.android.text

import android.text.Editable
import android.view.View

/**
 * Enables the target [View] only while the text has at least [minLength] characters.
 * @param targetView View
 * @param minLength Int The minimum length to enable.
 * @constructor
 */
class EnableTextWatcher(private val targetView: View, private val minLength: Int = 1) : TextWatcherAdapter() {
    override fun afterTextChanged(s: Editable) {
        // With the default minLength of 1, empty text disables the view.
        targetView.isEnabled = s.length >= minLength
    }
}
