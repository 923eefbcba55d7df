/*
 * Analytics event for a canceled recharge purchase; getEventName and eventType both return the
 * same fixed name.
 */
package io.wondrous.sns.economy

import io.wondrous.sns.tracking.AnalyticsEvent

data class RechargePurchaseCanceledEvent(val rechargePurchaseInfo: RechargePurchaseInfo) : AnalyticsEvent {
    override fun getEventName(): String =
        "RechargePurchaseCanceledEvent"

    val eventType: String
        get() = "RechargePurchaseCanceledEvent"
}
