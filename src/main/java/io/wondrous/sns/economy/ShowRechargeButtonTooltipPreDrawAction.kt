package io.wondrous.sns.economy

import android.os.Build
import android.view.View
import tooltip.TooltipOffsetListener

internal class ShowRechargeButtonTooltipPreDrawAction(
    private val view: View,
    private val offsetListener: TooltipOffsetListener,
    private val fragment: AbsPurchasableMenuDialogFragmentKt
) : Runnable {

    override fun run() {
        // When the tooltip is ready to display, set its screen location offset.
        // Take the display cutout safe inset area if it exists
        val verticalOffset: Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            ) {
                -(fragment.requireActivity()
                    .window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0)
            } else {
                // displayCutout needs API 28, so older devices get no offset.
                0
            }
        // The offset is the negated safe top inset: an 80px inset gives -80, and no cutout gives
        // 0.
        offsetListener.setOffsetY(verticalOffset)
    }

}
