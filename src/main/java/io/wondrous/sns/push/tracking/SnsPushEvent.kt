/*
 * Base type for push analytics events. The event name reported is `name`, which falls back to
 * `displayName` unless a subclass overrides it.
 */
package io.wondrous.sns.push.tracking

import io.wondrous.sns.tracking.AnalyticsEvent
import java.io.Serializable

sealed class SnsPushEvent : AnalyticsEvent, Serializable {
    override fun getEventName(): String = name

    open val name: String
        get() = displayName

    abstract val displayName: String

    abstract val pushType: String
}
