/*
 * Extension that sets an ObjectAnimator's interpolator to a cubic PathInterpolator from two given
 * control points.
 */
@file:JvmName("InterpolatorsKt")

package sns.animation.interpolator

import android.animation.ObjectAnimator
import android.view.animation.PathInterpolator

fun ObjectAnimator.setPathInterpolator(controlX1: Float, controlY1: Float, controlX2: Float, controlY2: Float){
    interpolator = PathInterpolator(controlX1, controlY1, controlX2, controlY2)
}
