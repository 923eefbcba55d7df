/*
 * Declares the app's analytics surface: logging screens and events with optional property maps,
 * updating vendor consents, and initializing the backends.
 */
package de.calrivex.analytics

import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen
import de.calrivex.analytics.model.Vendor

interface AnalyticsWrapper {
    fun logScreen(screen: Screen, properties: Map<EventProperties, Any?>? = null)
    fun logEvent(event: Event, properties: Map<EventProperties, Any?>? = null)
    fun updateVendorConsents(vendors: List<Vendor>)
    fun initialize()
}
