/*
 * Analytics event carrying a failed recharge purchase's details; getEventName and eventType both
 * return the same fixed name.
 */
package io.wondrous.sns.economy

import io.wondrous.sns.tracking.AnalyticsEvent

data class RechargePurchaseFailedEvent(
        val rechargePurchaseInfo: RechargePurchaseInfo
) : AnalyticsEvent {
    override fun getEventName(): String =
            "RechargePurchaseFailedEvent"

    val eventType: String
            get() = "RechargePurchaseFailedEvent"
}
