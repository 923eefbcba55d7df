/*
 * Wraps a view in a clickable frame whose background fades from transparent to translucent black
 * over 300 ms each time the frame is attached to a window.
 */
package io.wondrous.sns.views

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils

class FadeBackgroundView @JvmOverloads constructor(
    context: Context,
    targetView: View,
    var targetAlpha: Float = 0.8f
) : FrameLayout(context) {

    init {
        isClickable = true
        addView(targetView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The end alpha is targetAlpha scaled to 0–255, so 0.8f gives 204.
        ObjectAnimator.ofObject(
            this,
            "backgroundColor",
            ArgbEvaluator(),
            Color.TRANSPARENT,
            ColorUtils.setAlphaComponent(Color.BLACK, (targetAlpha * 255).toInt())
        ).setDuration(300)
            .start()
    }
}
