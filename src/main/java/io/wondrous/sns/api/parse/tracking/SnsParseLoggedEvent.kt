package io.wondrous.sns.api.parse.tracking

import io.wondrous.sns.tracking.AnalyticsEvent

/**
 * The event id is the constant name, while eventName holds the readable text, so renaming a constant
 * changes the key.
 */
enum class SnsParseLoggedEvent(private val eventName: String) : AnalyticsEvent {
    LIVEQUERY_RETRY("LiveQuery connection retry"),
    LIVEQUERY_SUBSCRIBE_ERROR("LiveQuery subscribe error"),
    LIVEQUERY_ERROR("LiveQuery stream error");

    override fun getEventName() = eventName

    override fun getEventId() = name
}
