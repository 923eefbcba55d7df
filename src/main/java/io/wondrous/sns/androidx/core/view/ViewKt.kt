/*
 * Kotlin view extensions: one focuses an EditText and shows the soft keyboard once its window has
 * focus, the other updates only the chosen margins.
 */
package io.wondrous.sns.androidx.core.view

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.view.inputmethod.InputMethodManager
import androidx.core.content.getSystemService

fun EditText.focusAndShowKeyboard() {
    requestFocus()
    // The keyboard is only requested while the window has focus; otherwise the request waits for a
    // window focus listener.
    if (hasWindowFocus()) {
        // No point in waiting for the window focus - it's already here.
        if (isFocused) {
            post { showKeyboard() }
        }
    } else {
        // We need to wait until the window gets focus first.
        viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    if (isFocused) {
                        post { showKeyboard() }
                    }
                    // Removed only after focus arrives, so the listener fires once; a focus loss
                    // leaves it registered.
                    viewTreeObserver.removeOnWindowFocusChangeListener(this)
                }
            }
        })
    }
}

private fun EditText.showKeyboard() {
    context.getSystemService<InputMethodManager>()?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun ViewGroup.setMargins(
    leftMargin: Int?,
    topMargin: Int?,
    rightMargin: Int?,
    bottomMargin: Int?
) {
    val params = layoutParams
    // Layouts without margin params are left untouched; null arguments keep the existing margin.
    if (params is ViewGroup.MarginLayoutParams) {
        params.setMargins(
            leftMargin ?: params.leftMargin,
            topMargin ?: params.topMargin,
            rightMargin ?: params.rightMargin,
            bottomMargin ?: params.bottomMargin
        )
        layoutParams = params
    }
}
