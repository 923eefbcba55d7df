/*
 * Forwards app analytics to the EasyTracker library. On construction it launches a coroutine in
 * the application scope that mirrors the configured log flag into EasyTracker.debug. initialize
 * registers four backend trackers together with the API base URL. Screen and event calls turn
 * property keys into their string names before passing them on, and enableVendors turns each
 * consent-platform vendor into a nested JSON-style map.
 */
package de.calrivex.analytics.internalTracker

import android.app.Application

import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen
import de.calrivex.analytics.model.Vendor
import de.calrivex.configuration.ConfigurationProvider
import de.jalrovik.easytracking.EasyTracker
import de.jalrovik.easytracking.EasyTrackerInterface
import de.jalrovik.easytracking.EchoTracker
import de.jalrovik.easytracking.adjust.AdjustTracker
import de.jalrovik.easytracking.braze.BrazeTracker
import de.jalrovik.easytracking.googleanalytics.GoogleAnalyticsTracker
import de.renmezo.cmp.library.model.CMPVendor
import de.renmezo.oasisjsbridge.JsonObjectWrapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class InternalTrackerImpl(
     val application: Application,
     val configurationProvider: ConfigurationProvider,
     val applicationScope: CoroutineScope,
    ) :
    InternalTracker {

    init {
        // Keeps EasyTracker's debug mode in sync with the configured ET log flag.
        applicationScope.launch {
            configurationProvider.areEtLogsEnabled.collect {
                EasyTracker.debug = it
            }
        }

    }
    override fun initialize() {
        val easyTrackers: List<EasyTrackerInterface> =
            listOf(
                EchoTracker("googleAnalytics"),
                GoogleAnalyticsTracker(application.applicationContext),
                BrazeTracker(application),
                AdjustTracker(application)
            )
        // The base URL is read once, at this call, and handed to setup along with the tracker
        // list.
        EasyTracker.setup(
            context = application,
            url = configurationProvider.apiBaseUrl,
            easyTrackers
        )
    }

    /**
     * A null properties map stays null through the safe call. Otherwise each EventProperties key
     * is replaced by its propertyName, so {X -> 5} becomes {"x-name" -> 5}. If two keys share a
     * propertyName, mapKeys keeps the value of the later entry.
     */
    override fun trackScreen(screen: Screen, properties: Map<EventProperties, Any?>?) =
        EasyTracker.trackScreen(
            screen.screenName,
            properties?.mapKeys { (key, _) -> key.propertyName })

    /**
     * Uses the same key conversion as trackScreen, sent under the event's eventName.
     */
    override fun trackEvent(event: Event, properties: Map<EventProperties, Any?>?) =
        EasyTracker.trackEvent(
            event.eventName,
            properties?.mapKeys { (key, _) -> key.propertyName })

    override fun enableVendors(vendors: List<Vendor>) {
        val cmpVendorList = vendors.map {
            it.cmpVendor.mapToEasyTrackingModel()
        }
        EasyTracker.enableWithVendorList(cmpVendorList)
    }

    /**
     * Builds {id, name, type, consent: {status}, legitimateInterestConsent: {status}}. When
     * consent or legitimateInterestConsent is null, the nested map is still present, with status
     * set to null rather than left out.
     */
    private fun CMPVendor.mapToEasyTrackingModel() =
        JsonObjectWrapper(mapOf<String, Any?>(
            CmpVendorPropertyKey.ID.value to id,
            CmpVendorPropertyKey.NAME.value to name,
            CmpVendorPropertyKey.TYPE.value to type,
            CmpVendorPropertyKey.CONSENT.value to JsonObjectWrapper(mapOf(
                CmpVendorPropertyKey.STATUS.value to consent?.status
            )),
            CmpVendorPropertyKey.LEGITIMATE_INTEREST_CONSENT.value to JsonObjectWrapper(mapOf(
                CmpVendorPropertyKey.STATUS.value to legitimateInterestConsent?.status
            ))
        ))

    /**
     * These strings are the field names EasyTracker receives. STATUS is used as the key inside
     * both nested objects.
     */
    enum class CmpVendorPropertyKey(val value: String) {
        ID("id"),
        NAME("name"),
        TYPE("type"),
        CONSENT("consent"),
        LEGITIMATE_INTEREST_CONSENT("legitimateInterestConsent"),
        STATUS("status")
    }
}
