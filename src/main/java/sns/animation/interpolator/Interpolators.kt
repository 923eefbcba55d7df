package sns.animation.interpolator

import android.view.animation.PathInterpolator

/**
 * Standard interpolators for animations.
 */
class Interpolators {
    /**
     * A single shared instance serves every caller of easeInEaseOut.
     */
    companion object {
        /**
         * Cubic bezier curve that eases in and eases out.
         */
        val easeInEaseOut = PathInterpolator(.33f, 0f, .67f, 1f)
    }
}
