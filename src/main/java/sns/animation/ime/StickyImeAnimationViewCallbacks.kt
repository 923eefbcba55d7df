package sns.animation.ime

import android.view.View

/**
 * Animation events related to IME animations
 */
data class StickyImeAnimationViewCallbacks(
  val onAnimationPrepare: (View) -> Unit = {},
  val onAnimationStart: (View, Boolean) -> Unit = { _, _ -> },
  val onAnimationProgress: (View, isImeShowing: Boolean, fraction: Float) -> Unit = { _, _, _ -> },
  val onAnimationEnd: (View, isImeShowing: Boolean) -> Unit = { _, _ -> }
)
