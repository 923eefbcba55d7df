/*
 * Tracks key codes whose key-down was handled, so the matching key-up can be swallowed once and
 * the flag then reset.
 */
package de.renmezo.oasisplayer.oasisui

import android.util.SparseBooleanArray
import android.view.KeyEvent
import de.renmezo.oasisplayer.InternalOasisApi

@InternalOasisApi
class KeyDownHandledHelper {
    internal val handledKeys = SparseBooleanArray()

    fun consumeKeyUp(keyEvent: KeyEvent): Boolean {
        return if (keyEvent.action == KeyEvent.ACTION_UP) {
            // An unknown key code reads as false, and each key-up clears the flag.
            handledKeys.get(keyEvent.keyCode).also { handledKeys.put(keyEvent.keyCode, false) }
        } else false
    }
}
