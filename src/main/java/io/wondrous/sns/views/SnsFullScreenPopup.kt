/*
 * A popup window that fills the screen with the given view over a translucent color background. It
 * takes focus, hides the soft keyboard when it opens, and resizes when the keyboard appears.
 */
package io.wondrous.sns.views

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.res.ResourcesCompat
import de.renmezo.calrivex.R

class SnsFullScreenPopup(view: View) : PopupWindow(view.context) {

    init {
        val context = view.context
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        setContentView(view)
        // With both outside touch and focus enabled, the popup takes key input and a touch outside
        // its content can dismiss it.
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.SnsFullscreenAnimation
        // The color is resolved against the view's theme and wrapped in a ColorDrawable, which
        // becomes the popup background.
        ResourcesCompat.getColor(context.resources, R.color.black_80a, context.theme)
            .let { ColorDrawable(it) }
            .also { setBackgroundDrawable(it) }
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }
}
