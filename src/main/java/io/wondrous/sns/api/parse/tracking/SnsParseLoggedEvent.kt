package io.wondrous.sns.api.parse.tracking

import tracking.AnalyticsEvent

/**
 * key returns the constant name, while eventName holds the readable text, so renaming a constant
 * changes the key.
 */
enum class SnsParseLoggedEvent(override val eventName: String) : AnalyticsEvent {
    LIVEQUERY_RETRY("LiveQuery connection retry"),
    LIVEQUERY_SUBSCRIBE_ERROR("LiveQuery subscribe error"),
    LIVEQUERY_ERROR("LiveQuery stream error");

    override val key: String
        get() = name
}
