/*
 * Analytics event for a completed recharge purchase; getEventName and eventType both return the
 * same fixed name.
 */
package io.wondrous.sns.economy

import io.wondrous.sns.tracking.AnalyticsEvent

data class RechargePurchaseCompleteEvent(val rechargePurchaseInfo: RechargePurchaseInfo) : AnalyticsEvent {
    override fun getEventName(): String =
        "RechargePurchaseCompleteEvent"

    val eventType: String
        get() = "RechargePurchaseCompleteEvent"
}
