package de.renmezo.eve_core.tracking

/**
 * Listener interface for centralized tracking dispatch.
 * Registered with Tracker to receive all tracking events/screens.
 * Property values are raw Any.
 */
interface TrackingListener {
    /**
     * Every listener receives the same map instance the caller passed to Tracker.
     */
    fun onScreen(screenName: String, properties: Map<String, Any?>)
    fun onEvent(eventName: String, properties: Map<String, Any?>)
}
