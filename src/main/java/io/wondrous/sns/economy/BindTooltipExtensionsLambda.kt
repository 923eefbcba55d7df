package io.wondrous.sns.economy

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import com.meetme.util.android.ui.TooltipHelper
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.resolveResourceId
import ly.e_2
import ly.g_2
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
                // Tooltip id 0 is reused below, so dismissing it first keeps at most one recharge
                // tooltip visible.
                fragment.tooltipHelper.dismissById(0)

                val builder = fragment.tooltipHelper.newBuilderWithId(0)
                builder.f(resolveResourceId(fragment.requireContext(), R.attr.snsGiftMenuRechargeButtonTooltipStyle, 0))
                builder.a(anchorView, e_2.TOP)
                builder.e()
                builder.b = request.message
                builder.e()
                builder.r = false
                builder.e()
                builder.f = 14
                // The auto-dismiss delay comes from the request.
                builder.g = request.autoDismissMs
                builder.b()

                val tooltip = g_2(fragment.context, builder)

                // The offset is applied once, just before the first draw, when window insets can
                // be read.
                OneShotPreDrawListener.add(tooltip, ShowRechargeButtonTooltipPreDrawAction(tooltip, tooltip, fragment))
                TooltipHelper.show(tooltip, anchorView, 0, 0)
                // Reported only after show, so the extension learns that this request id was
                // displayed.
                compositeExtension.onTooltipShown(request.id)
            }
            is TooltipRequest.TooltipHideRequest -> {
                // Hide always dismisses the id-0 tooltip, whichever request showed it.
                fragment.tooltipHelper.dismissById(0)
            }
        }
    }
}
