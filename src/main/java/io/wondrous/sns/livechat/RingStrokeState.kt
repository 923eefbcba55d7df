/*
 * Pairs a gradient drawable with width, count and a mutable scale.
 */
package io.wondrous.sns.livechat

import android.graphics.drawable.GradientDrawable

private class RingStrokeState(val mDrawable: GradientDrawable, val mWidth: Int, val mCount: Int) {

    var scale: Float = 0f
}
