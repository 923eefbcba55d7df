package io.wondrous.sns.rewards

import io.wondrous.sns.tracking.AnalyticsEvent

/**
 * Offerwall analytics events. The event id is the constant's name and the event name is its
 * readable label.
 */
enum class RewardLoggedEvent(private val eventName: String) : AnalyticsEvent {

    MOPUB_OFFERWALL("Mopub Offerwall Shown"),
    FYBER_OFFERWALL("Fyber Offerwall Shown"),
    IRONSOURCE_OFFERWALL("Ironsource Offerwall Shown"),
    THEOREMREACH_OFFERWALL("Theoremreach Offerwall Shown");

    override fun getEventId(): String {
        return this.name
    }

    override fun getEventName(): String {
        return eventName
    }
}
