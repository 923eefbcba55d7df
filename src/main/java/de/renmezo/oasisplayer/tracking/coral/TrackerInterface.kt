/*
 * Contract for receivers of tracked events, given the event name and payload as JSON text.
 */
package de.renmezo.oasisplayer.tracking.coral

interface TrackerInterface {
    fun trackEvent(eventName: String, jsonString: String)
}
