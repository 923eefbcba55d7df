/*
 * Forwards screen and event reports from the core Tracker to EasyTracker. It does this by adding
 * one listener to Tracker.listeners when the object is first initialized, so the listener is
 * registered once per class load.
 */
package de.renmezo.et_connector

import de.jalrovik.easytracking.EasyTracker
import de.renmezo.eve_core.tracking.Tracker
import de.renmezo.eve_core.tracking.TrackingListener

/**
 * Helper object to pass tracking events from the `eve_core` to the `easytracking` lib.
 */
object PluginInitializer {

    init {
        setupPlugin()
    }

    private fun setupPlugin() {
        Tracker.listeners.add(object :
            TrackingListener {
            override fun onScreen(screenName: String, properties: Map<String, Any?>) =
                EasyTracker.trackScreen(screenName, properties)

            override fun onEvent(eventName: String, properties: Map<String, Any?>) =
                EasyTracker.trackEvent(eventName, properties)
        })
    }
}
