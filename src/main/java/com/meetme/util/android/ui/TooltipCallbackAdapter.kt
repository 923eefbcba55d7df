/*
 * Turns the four TooltipCallback events into optional lambdas given to the constructor, so a
 * caller supplies only the handlers it needs; each override forwards its arguments to the matching
 * lambda, and a lambda left unset does nothing.
 */
package com.meetme.util.android.ui

import androidx.annotation.RestrictTo
import tooltip.TooltipCallback
import tooltip.TooltipOffsetListener

@RestrictTo
class TooltipCallbackAdapter(
    val onClose: ((tooltip: TooltipOffsetListener, fromUser: Boolean, containsTouch: Boolean) -> Unit) = { _, _, _ -> },
    val onFailed: ((tooltip: TooltipOffsetListener) -> Unit) = {},
    val onShown: ((tooltip: TooltipOffsetListener) -> Unit) = {},
    val onHidden: ((tooltip: TooltipOffsetListener) -> Unit) = {}
) : TooltipCallback {
    // Written without parentheses, onHidden names the lambda property, not this method, so the
    // call runs the caller's handler and does not recurse.
    override fun onHidden(tooltip: TooltipOffsetListener) {
        onHidden.invoke(tooltip)
    }

    override fun onShown(tooltip: TooltipOffsetListener) {
        onShown.invoke(tooltip)
    }

    override fun onClose(tooltip: TooltipOffsetListener, fromUser: Boolean, containsTouch: Boolean) {
        onClose.invoke(tooltip, fromUser, containsTouch)
    }

    override fun onFailed(tooltip: TooltipOffsetListener) {
        onFailed.invoke(tooltip)
    }
}
