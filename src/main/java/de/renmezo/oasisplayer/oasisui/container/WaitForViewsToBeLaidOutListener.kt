/*
 * Counts down a shared counter as views report a layout and calls onAllLaidOut when it reaches
 * zero.
 */
package de.renmezo.oasisplayer.oasisui.container

import android.view.View
import kotlin.jvm.internal.Ref

class WaitForViewsToBeLaidOutListener(
    private val layoutCounter: Ref.IntRef,
    private val onAllLaidOut: () -> Unit
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing itself after the first layout makes each view decrement the counter only once.
        view.removeOnLayoutChangeListener(this)
        if (--layoutCounter.element == 0) {
            onAllLaidOut()
        }
    }
}
