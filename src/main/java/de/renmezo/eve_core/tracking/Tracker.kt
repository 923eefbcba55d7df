package de.renmezo.eve_core.tracking

/**
 * Centralized tracking authority for Eve.
 * Tracker.trackEvent() / trackScreen() dispatch to all registered listeners.
 */
object Tracker {

    /**
     * Plain, unsynchronized list: adding or removing a listener during dispatch throws
     * ConcurrentModificationException.
     */
    val listeners = ArrayList<TrackingListener>()

    /**
     * With no listeners registered, the event is silently dropped; otherwise listeners run in
     * registration order.
     */
    fun trackEvent(eventName: String, properties: Map<String, Any?>) {
        for (listener in listeners) {
            listener.onEvent(eventName, properties)
        }
    }

    fun trackScreen(screenName: String, properties: Map<String, Any?>) {
        for (listener in listeners) {
            listener.onScreen(screenName, properties)
        }
    }

}
