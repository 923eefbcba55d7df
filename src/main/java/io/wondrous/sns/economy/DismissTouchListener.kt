package io.wondrous.sns.economy

import android.graphics.Point

/**
 * A listener that is notified of touches outside a given [android.view.View] that can result in the dismissal of that View.
 */
public interface DismissTouchListener {

    /**
     * Fired when the View that this is attached to should be dismissed.
     */
    public fun onDismiss(touchLocation: Point?)
}
