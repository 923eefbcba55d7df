/*
 * Slides a view along with the keyboard: it records the view's bottom before and after the inset
 * layout, draws it at the old spot, then eases it to the new one while the IME animates, reporting
 * each phase to the optional callbacks.
 */
package sns.animation.ime

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Sticks the [view] to the keyboard.
 */
class StickyImeAnimationCallback(
  private val view: View,
  private val callbacks: StickyImeAnimationViewCallbacks? = null
) : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {

  private var bottomAtPrepare = 0
  private var bottomAtStart = 0

  override fun onPrepare(animation: WindowInsetsAnimationCompat) {
    // Taken before the layout pass that applies the final insets.
    bottomAtPrepare = view.bottom
    callbacks?.onAnimationPrepare?.invoke(view)
  }

  override fun onStart(
    animation: WindowInsetsAnimationCompat,
    bounds: WindowInsetsAnimationCompat.BoundsCompat
  ): WindowInsetsAnimationCompat.BoundsCompat {
    // Taken after that layout, so this is the final bottom.
    bottomAtStart = view.bottom
    callbacks?.onAnimationStart?.invoke(view, isImeShowing)
    return bounds
  }

  override fun onProgress(
    insets: WindowInsetsCompat,
    runningAnimations: MutableList<WindowInsetsAnimationCompat>
  ): WindowInsetsCompat {
    // 8 is the IME inset type mask
    val keyboardAnimation = runningAnimations.find { (it.typeMask and 8) != 0 }
      ?: return insets

    // Example: a bottom of 1000 before and 700 after gives 300, so the translation runs from 300
    // at fraction 0 down to 0 at fraction 1.
    val bottomDelta = -(bottomAtStart - bottomAtPrepare).toFloat()
    val translation = keyboardAnimation.interpolatedFraction

    view.translationY = bottomDelta * (1f - translation) + 0f * translation // lerp
    callbacks?.onAnimationProgress?.invoke(
      view,
      isImeShowing,
      if (isImeShowing) keyboardAnimation.interpolatedFraction else 1 - keyboardAnimation.interpolatedFraction
    )

    return insets
  }

  override fun onEnd(animation: WindowInsetsAnimationCompat) {
    callbacks?.onAnimationEnd?.invoke(view, isImeShowing)
  }

  /**
   * A bottom that moved up or stayed put counts as showing, so a zero delta reports true.
   */
  private val isImeShowing: Boolean get() = bottomAtStart - bottomAtPrepare <= 0
}
