/*
 * Widens a view's tap area by a dp margin on all four sides by giving its parent a TouchDelegate.
 */
package de.renmezo.eve_core.step.comment.ui

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View

@SuppressLint("ClickableViewAccessibility")
internal fun View.expandTouchArea(inDp: Float) {
  val deltaPrecision = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inDp, Resources.getSystem().displayMetrics).toInt()
  val parentView = this.parent as View
  // The work is posted so the hit rect is read after layout. A parent holds only one
  // touchDelegate, so this replaces any earlier one.
  parentView.post {
    val rect = Rect()
    this@expandTouchArea.getHitRect(rect)
    rect.top -= deltaPrecision
    rect.left -= deltaPrecision
    rect.bottom += deltaPrecision
    rect.right += deltaPrecision
    parentView.touchDelegate = TouchDelegate(rect, this@expandTouchArea)
  }
}
