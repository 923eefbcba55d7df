package com.meetme.util.android.text

import android.util.TypedValue
import android.widget.TextView

/**
 * Allows the [TextView] to adjust its size as a function of character count.
 * @property textView TextView The [TextView] whose size to adjust.
 * @property lengthThreshold Int The length of the string at which text size is adjusted.
 * @property minSize Float The minimum size of text, in pixels.
 * @property maxSize Float The maximum size of text, in pixels.
 * @see [TextView.setTextSize]
 */
class AutoSizeThresholdTextWatcher(
        private val textView: TextView,
        private val lengthThreshold: Int,
        private val minSize: Float,
        private val maxSize: Float) : TextWatcherAdapter() {
    /**
     * With lengthThreshold 10, nine characters get maxSize and ten or more get minSize. Both sizes
     * are raw pixels.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int): Unit = if (s.length < lengthThreshold) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize)
    } else {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize)
    }

    companion object
}
