/*
 * Tracker that keeps the payloads of only the two teaser skip events, in arrival order, in one
 * shared list.
 */
package de.renmezo.oasisplayer.oasisui.nextvideoteaser

import de.renmezo.oasisplayer.tracking.coral.TrackerInterface

object TestTracker: TrackerInterface {
    val events = arrayListOf<String>()
    override fun trackEvent(eventName: String, payloadJson: String) {
        if (eventName == "Skip To Next Teaser" || eventName == "Skip To Teaser") {
            events.add(payloadJson)
        }
    }
}
