/*
 * Wraps the composite extension's request stream as a no-argument function that returns it
 * untyped.
 */
package io.wondrous.sns.economy

import sns.live.ext.tooltip.CompositeTooltipExtension

private class TooltipRequestsLambda(
    private val extension: CompositeTooltipExtension
) : Function0<Any?> {
    override fun invoke(): Any? = extension.observeRequests()
}
