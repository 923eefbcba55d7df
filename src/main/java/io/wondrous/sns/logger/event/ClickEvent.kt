/*
 * Wraps an event name as an analytics event whose id defaults to that name. Equality and hashing
 * compare both name and symbol, while toString shows only the name.
 */
package io.wondrous.sns.logger.event

import io.wondrous.sns.tracking.AnalyticsEvent

class ClickEvent @JvmOverloads constructor(private val eventName: String, val symbol: String = eventName) :
    AnalyticsEvent {

    override fun getEventName() = eventName

    /**
     * The id is symbol, which equals eventName unless a second constructor argument is passed.
     */
    override fun getEventId() = symbol

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClickEvent) return false

        if (eventName != other.eventName) return false
        if (symbol != other.symbol) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + symbol.hashCode()
        return result
    }

    override fun toString() = eventName
}
