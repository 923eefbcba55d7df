/*
 * Defines an analytics contract: an initialize step, screen and event tracking with optional keyed
 * properties, and enabling vendors from a list.
 */
package de.calrivex.analytics.internalTracker

import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen
import de.calrivex.analytics.model.Vendor

interface InternalTracker {
    fun initialize()
    fun trackScreen(screen: Screen, properties: Map<EventProperties, Any?>?)
    fun trackEvent(event: Event, properties: Map<EventProperties, Any?>?)
    fun enableVendors(vendors: List<Vendor>)
}
