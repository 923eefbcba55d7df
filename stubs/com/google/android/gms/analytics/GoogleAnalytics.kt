// Stand-in for Google Analytics for Android v3 (com.google.android.gms.analytics), an analytics
// service whose package (play-services-analytics) no registry here serves. Plain: hits are built
// and dropped, nothing is recorded or sent.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {
    var appOptOut: Boolean = false
    var localDispatchPeriod: Int = 1800

    fun newTracker(trackingId: String): Tracker = Tracker(trackingId)

    /**
     * Does nothing in this stub, whereas Google Analytics dispatches its queued hits at once.
     */
    fun dispatchLocalHits() = Unit

    companion object {
        private var instance: GoogleAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): GoogleAnalytics =
            instance ?: GoogleAnalytics().also { instance = it }
    }
}

class Tracker internal constructor(trackingId: String) {
    private val params = mutableMapOf("&tid" to trackingId)

    fun set(key: String, value: String?) {
        if (value == null) params.remove(key) else params[key] = value
    }

    fun setAnonymizeIp(anonymize: Boolean) = set("&aip", if (anonymize) "1" else "0")

    fun enableAdvertisingIdCollection(enabled: Boolean) = Unit

    /**
     * The hit is dropped here, whereas Google Analytics queues it to be sent to the service.
     */
    fun send(hit: Map<String, String>) = Unit
}

object HitBuilders {
    open class HitBuilder<T : HitBuilder<T>> {
        private val params = mutableMapOf<String, String>()

        @Suppress("UNCHECKED_CAST")
        fun set(key: String, value: String): T = apply { params[key] = value } as T
        fun setCustomDimension(index: Int, dimension: String): T = set("&cd$index", dimension)
        fun setCustomMetric(index: Int, metric: Float): T = set("&cm$index", metric.toString())
        fun build(): Map<String, String> = params.toMap()
    }

    class EventBuilder : HitBuilder<EventBuilder>() {
        init {
            set("&t", "event")
        }
    }

    class ScreenViewBuilder : HitBuilder<ScreenViewBuilder>() {
        init {
            set("&t", "screenview")
        }
    }
}
