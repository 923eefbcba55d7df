package sns.animation.ime

import android.view.View
import androidx.core.view.m1_2
import androidx.core.view.u1_2

/**
 * Sticks the [view] to the keyboard.
 */
class StickyImeAnimationCallback(
  private val view: View,
  private val callbacks: StickyImeAnimationViewCallbacks? = null
) : m1_2.b_2(0 /* dispatch mode: stop */) {

  private var bottomAtPrepare = 0
  private var bottomAtStart = 0

  override fun c(animation: m1_2) {
    // Prepare runs before layout and start after, so the two bottoms bracket the layout change.
    bottomAtPrepare = view.bottom
    callbacks?.onAnimationPrepare?.invoke(view)
  }

  override fun e(animation: m1_2, bounds: m1_2.a_2): m1_2.a_2 {
    bottomAtStart = view.bottom
    callbacks?.onAnimationStart?.invoke(view, isImeShowing)
    return bounds
  }

  override fun d(insets: u1_2, runningAnimations: MutableList<m1_2>): u1_2 {
    // 8 is the IME inset type mask
    val keyboardAnimation = runningAnimations.find { (it.a.c() and 8) != 0 }
      ?: return insets

    // Example: bottom 1000 at prepare, 600 at start gives 400, so the view starts 400 px lower.
    val bottomDelta = -(bottomAtStart - bottomAtPrepare).toFloat()
    val translation = keyboardAnimation.a.b()

    // Fraction 0 keeps the old position, 1 settles at the new layout.
    view.translationY = bottomDelta * (1f - translation) + 0f * translation // lerp
    callbacks?.onAnimationProgress?.invoke(
      view,
      isImeShowing,
      if (isImeShowing) keyboardAnimation.a.b() else 1 - keyboardAnimation.a.b()
    )

    return insets
  }

  override fun b(animation: m1_2) {
    callbacks?.onAnimationEnd?.invoke(view, isImeShowing)
  }

  /**
   * Equal bottoms count as showing.
   */
  private val isImeShowing: Boolean get() = bottomAtStart - bottomAtPrepare <= 0
}
