/*
 * Wraps one Google Analytics tracker for a single account and turns event and screen-view calls
 * into hits. Setup clears the app-wide opt-out, sets the dispatch period from the debug flag, and
 * creates a tracker with IP anonymization and advertising-ID collection switched on. destroy
 * flushes queued hits and then opts the app out again.
 */
package de.jalrovik.easytracking.googleanalytics

import android.content.Context

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

internal class GoogleAnalyticsSDK(context: Context, account: String, debug: Boolean) : GoogleAnalyticsWrapper {

    private val tracker: Tracker

    private val analytics: GoogleAnalytics

    init {
        analytics = GoogleAnalytics.getInstance(context)
        analytics.appOptOut = false
        // In debug mode, queued hits are dispatched every second instead of every 120 seconds.
        analytics.localDispatchPeriod = if (debug) 1 else 120
        // GoogleAnalytics.getInstance returns a process-wide singleton, so tracker creation is
        // serialized on it.
        tracker = synchronized(analytics) {
            analytics.newTracker(account)
        }
        tracker.setAnonymizeIp(true)
        tracker.enableAdvertisingIdCollection(true)
    }

    override fun sendEvent(category: String, action: String, label: String?, customDimensions: Map<Int, String>?, customMetrics: Map<Int, Float>?, screenName: String?) {
        // These are Measurement Protocol fields: &ec is the category, &ea the action, &el the
        // label and &cd the screen name. A null label or screen name is sent as an empty string.
        val mapBuilder = HitBuilders.EventBuilder().apply {
            set("&ec", category)
            set("&ea", action)
            set("&el", label ?: "")

            customDimensions?.forEach { (dimension, value) ->
                setCustomDimension(dimension, value)
            }
            customMetrics?.forEach { (metric, value) ->
                setCustomMetric(metric, value)
            }

            set("&cd", screenName ?: "")
        }

        tracker.send(mapBuilder.build())
    }

    override fun sendScreenView(screenName: String, customDimensions: Map<Int, String>?) {
        // The screen name is set on the tracker itself and cleared after sending, so it does not
        // carry over into later hits.
        tracker.set("&cd", screenName)
        val mapBuilder = HitBuilders.ScreenViewBuilder().apply {
            customDimensions?.forEach { (dimension, value) ->
                setCustomDimension(dimension, value)
            }
        }

        tracker.send(mapBuilder.build())
        tracker.set("&cd", "")
    }

    override fun destroy() {
        analytics.dispatchLocalHits()
        analytics.appOptOut = true
    }

    override fun setDebug(debug: Boolean) {
        analytics.localDispatchPeriod = if (debug) 1 else 120
    }
}
