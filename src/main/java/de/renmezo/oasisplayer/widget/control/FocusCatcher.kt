package de.renmezo.oasisplayer.widget.control

import android.view.View
import de.renmezo.oasisplayer.InternalOasisApi
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A listener added twice is kept once, and iterating the set sees a snapshot, so changes during
 * notification are safe.
 */
@InternalOasisApi
class FocusCatcher {

    /** Listeners which will be notified about focus changes. */
    val listeners = CopyOnWriteArraySet<Listener>()

    /** Focus listener bound to this catcher. */
    val focusListener = View.OnFocusChangeListener { _, hasFocus -> listeners.forEach { it.onFocusChanged(hasFocus) } }

    /** Listener which will be notified when a focus change occurred. */
    fun interface Listener {
        fun onFocusChanged(hasFocus: Boolean)
    }

    var view: View? = null
}
