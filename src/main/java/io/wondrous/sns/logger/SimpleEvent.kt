/*
 * An AnalyticsEvent made from a name and an id symbol; the symbol defaults to the name when it is
 * left out. hashCode mixes both fields, and toString shows only the name.
 */
package io.wondrous.sns.logger

import io.wondrous.sns.tracking.AnalyticsEvent

class SimpleEvent @JvmOverloads constructor(private val eventName: String, private val symbol: String = eventName) : AnalyticsEvent {

    override fun getEventName() = eventName

    override fun getEventId() = symbol

    /**
     * Equal only when both name and symbol match, so SimpleEvent("a") equals SimpleEvent("a", "a")
     * but not SimpleEvent("a", "b").
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is SimpleEvent) {
            return false
        }
        if (eventName != o.eventName) {
            return false
        }
        return if (symbol != o.symbol) {
            false
        } else true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + symbol.hashCode()
        return result
    }

    override fun toString(): String {
        return eventName
    }
}
