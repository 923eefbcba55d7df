package com.meetme.util.android.text

import android.text.Editable
import android.text.TextWatcher

/**
 * Base class for text watchers so that only [afterTextChanged] or [onTextChanged] need to be implemented.
 */
abstract class TextWatcherAdapter : TextWatcher {
    /**
     * Final and empty, so subclasses can react only through onTextChanged or afterTextChanged.
     */
    final override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }
}
