package io.wondrous.sns.util

import android.view.MotionEvent
import android.view.Window
import androidx.fragment.app.Fragment

/**
 * Window callback that hides the keyboard of the fragment's view when a touch event
 * is not consumed by the wrapped callback.
 */
internal class DismissKeyboardOnTouchCallback(
    private val windowCallback: Window.Callback,
    private val fragment: Fragment,
) : Window.Callback by windowCallback {

    /**
     * The wrapped callback dispatches first, so child views get the touch before the keyboard is
     * considered.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val consumed = windowCallback.dispatchTouchEvent(event)
        // The keyboard is hidden only when no view consumed the event.
        if (!consumed) {
            // event wasn't consumed by a child view
            // dismiss keyboard
            KeyboardUtils.hideKeyboard(fragment.view)
        }

        // The wrapped result is returned unchanged, so dispatch behaves as it would without this
        // wrapper.
        return consumed
    }
}
