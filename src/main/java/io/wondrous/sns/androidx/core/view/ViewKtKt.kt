@file:JvmName("ViewKtKt")

package io.wondrous.sns.androidx.core.view

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.activity.b_2

fun EditText.focusAndShowKeyboard() {
    requestFocus()
    // The keyboard step is posted only if requestFocus actually gave this view focus.
    if (hasWindowFocus()) {
        // No point in waiting for the window focus - it's already here.
        if (isFocused) {
            post(b_2(this, 3))
        }
    } else {
        // We need to wait until the window gets focus first.
        viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    if (isFocused) {
                        post(b_2(this@focusAndShowKeyboard, 3))
                    }
                    // Removed only once focus arrives, so the listener keeps waiting through focus
                    // losses.
                    viewTreeObserver.removeOnWindowFocusChangeListener(this)
                }
            }
        })
    }
}

/**
 * A null margin keeps its current value, and nothing changes unless the params are
 * MarginLayoutParams.
 */
fun ViewGroup.setMargins(
    leftMargin: Int?,
    topMargin: Int?,
    rightMargin: Int?,
    bottomMargin: Int?
) {
    val params = layoutParams
    if (params is ViewGroup.MarginLayoutParams) {
        params.setMargins(
            leftMargin ?: params.leftMargin,
            topMargin ?: params.topMargin,
            rightMargin ?: params.rightMargin,
            bottomMargin ?: params.bottomMargin
        )
        // Reassigning the params requests a new layout so the margins take effect.
        layoutParams = params
    }
}
