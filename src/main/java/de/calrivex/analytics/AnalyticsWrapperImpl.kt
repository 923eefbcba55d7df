/*
 * Sends each analytics call out to an internal tracker, a crash reporting wrapper and a DataDog
 * wrapper. Screens and events go to the tracker and are also logged as text user events. A consent
 * update enables only the consented vendors and sets DataDog's consent flag when its vendor is
 * present. initialize starts all three backends in a fixed order.
 */
package de.calrivex.analytics

import de.calrivex.analytics.crashReporting.CrashReportingWrapper
import de.calrivex.analytics.internalTracker.InternalTracker
import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen
import de.calrivex.analytics.model.Vendor
import de.calrivex.datadog.DataDogWrapper

class AnalyticsWrapperImpl(
    private val internalTracker: InternalTracker,
    private val crashReportingWrapper: CrashReportingWrapper,
    private val dataDogWrapper: DataDogWrapper
) : AnalyticsWrapper {
    override fun logScreen(screen: Screen, properties: Map<EventProperties, Any?>?) {
        internalTracker.trackScreen(screen, properties)
        // The map is written with its toString, so null properties show up as "with properties:
        // null".
        crashReportingWrapper.logUserEvent("Screen: $screen with properties: $properties")
    }

    override fun logEvent(event: Event, properties: Map<EventProperties, Any?>?) {
        internalTracker.trackEvent(event, properties)
        crashReportingWrapper.logUserEvent("Event: $event with properties: $properties")
    }

    override fun updateVendorConsents(
        vendors: List<Vendor>
    ) {
        // A vendor with a null consent or a null status counts as not consented and is left out.
        val enabledVendors = vendors.filter { vendor ->
            vendor.cmpVendor.consent?.status ?: false
        }
        internalTracker.enableVendors(enabledVendors)
        // DataDog's vendor is matched by a fixed id. If no vendor in the list has that id,
        // DataDog's tracking consent is left unchanged.
        val dataDogVendor = vendors.firstOrNull { vendor ->
            vendor.cmpVendor.id == "wjTFh1LbY"
        }

        dataDogVendor?.let { vendor ->
            dataDogWrapper.setTrackingConsent(vendor.cmpVendor.consent?.status ?: false)
        }
    }

    /**
     * Runs in order: the tracker first, then crash reporting, then DataDog.
     */
    override fun initialize() {
        internalTracker.initialize()
        crashReportingWrapper.initialize()
        dataDogWrapper.initialize()
    }
}
