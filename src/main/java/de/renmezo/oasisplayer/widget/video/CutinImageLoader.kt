package de.renmezo.oasisplayer.widget.video

import android.graphics.drawable.Drawable
import e6.c_2
import j6.g_2
import java.util.concurrent.atomic.AtomicBoolean
import t5.r

private class CutinImageLoader(val showCutinAction: () -> Unit) {
    val shown: AtomicBoolean = AtomicBoolean(false)
    val cutinListener = object : g_2<Drawable>() {

        override fun k(error: r?): Boolean {
            return false;
        }

        override fun c(resource: Drawable?) {
            (resource as? c_2)?.g = 1
            // The action only runs if the flag had already been set before
            if (shown.getAndSet(true)) {
                // The first callback only sets the flag; every later callback runs the action, so
                // it never runs on the first one.
                showCutinAction()
            }
        }
    }
}
