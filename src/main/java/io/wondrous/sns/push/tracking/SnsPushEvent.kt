package io.wondrous.sns.push.tracking

import analytics.AnalyticsEvent
import java.io.Serializable

/**
 * Serializable so it can ride as an Intent extra into SnsPushForwardingActivity.
 */
sealed class SnsPushEvent : AnalyticsEvent, Serializable {
    override val name: String
        get() = displayName

    abstract val pushType: String
}
