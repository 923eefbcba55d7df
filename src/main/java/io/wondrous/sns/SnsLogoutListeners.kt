/*
 * Holds a fixed list of logout callbacks. The vararg constructor wraps its arguments as that list.
 */
package io.wondrous.sns

class SnsLogoutListeners(val listeners: List<OnLogoutListener>) {

    constructor(vararg listeners: OnLogoutListener) : this(listeners.asList())

    interface OnLogoutListener {
        fun onLogout()
    }
}
