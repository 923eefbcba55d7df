/*
 * Handles tooltip requests for a purchase menu. A show request replaces the tooltip with id 0 by a
 * new styled one anchored above the given view, and a hide request dismisses that id.
 */
package io.wondrous.sns.economy

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.resolveResourceId
import tooltip.Tooltip2
import tooltip.TooltipPosition
import sns.live.ext.tooltip.CompositeTooltipExtension
import sns.live.ext.tooltip.TooltipRequest

private class BindTooltipExtensionsLambda(
    private val fragment: AbsPurchasableMenuDialogFragmentKt,
    private val anchorView: View,
    private val compositeExtension: CompositeTooltipExtension
) : Function1<TooltipRequest, Unit> {
    override fun invoke(request: TooltipRequest) {
        when (request) {
            is TooltipRequest.TooltipShowRequest -> {
                // Dismissing id 0 before building a new tooltip with the same id means a repeated
                // show request replaces the earlier tooltip rather than adding a second one.
                fragment.tooltipHelper.dismissById(0)

                val builder = fragment.tooltipHelper.newBuilderWithId(0)
                builder.withStyle(fragment.requireContext().resolveResourceId(R.attr.snsGiftMenuRechargeButtonTooltipStyle, 0))
                builder.anchor(anchorView, TooltipPosition.TOP)
                builder.text = request.message
                builder.highlightTarget = false
                // The request's auto-dismiss time becomes the display duration.
                builder.showDurationMs = request.autoDismissMs

                val tooltip = Tooltip2(fragment.requireContext(), builder)

                // The pre-draw action runs once, before the tooltip's first draw, and shifts it up
                // by the display cutout's top inset. The tooltip serves as both the view and the
                // offset listener.
                OneShotPreDrawListener.add(tooltip, ShowRechargeButtonTooltipPreDrawAction(tooltip, tooltip, fragment))
                tooltip.show()
            }
            is TooltipRequest.TooltipHideRequest -> {
                fragment.tooltipHelper.dismissById(0)
            }
        }
    }
}
