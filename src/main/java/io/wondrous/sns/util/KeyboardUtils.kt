package io.wondrous.sns.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard; a null view or activity does nothing.
 */
object KeyboardUtils {

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the keyboard of the activity's focused view, or of its window when none has focus. */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        activity ?: return
        hideKeyboard(activity.currentFocus ?: activity.window?.decorView)
    }
}
