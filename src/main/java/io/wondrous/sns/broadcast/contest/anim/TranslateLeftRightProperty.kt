package io.wondrous.sns.broadcast.contest.anim

import android.util.Property
import android.view.View

/**
 * Moves a view across its own width: 0 puts it just left of where it is laid out, 1 just right
 * of it, so a shine sweeps over the view beneath.
 */
class TranslateLeftRightProperty : Property<View, Float>(Float::class.java, "translateLeftRight") {

    override fun get(view: View): Float =
        if (view.width == 0) 0f else (view.translationX + view.width) / (2f * view.width)

    override fun set(view: View, value: Float) {
        view.translationX = (2f * value - 1f) * view.width
    }
}
