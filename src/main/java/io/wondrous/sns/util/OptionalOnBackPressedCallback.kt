/*
 * Back-press callback that can decline a press and hand it on to onPropagate instead.
 */
package io.wondrous.sns.util

import androidx.activity.OnBackPressedCallback

abstract class OptionalOnBackPressedCallback(
    enabled: Boolean = true,
    private val onPropagate: () -> Unit
) : OnBackPressedCallback(enabled), OnBackPressedListener {

    constructor(enabled: Boolean = true, onPropagate: Runnable) : this(enabled, onPropagate::run)

    override fun handleOnBackPressed() {
        if (!handlesBackPress()) {
            // Disabled during onPropagate, so a press dispatched again from there skips this
            // callback instead of recursing.
            isEnabled = false
            onPropagate()
            isEnabled = true
        }
    }
}
