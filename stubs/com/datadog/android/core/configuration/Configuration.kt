// Stand-in for the Datadog Android SDK 1.x configuration (com.datadog.android.core.configuration.Configuration).
package com.datadog.android.core.configuration

import com.datadog.android.DatadogSite
import com.datadog.android.rum.tracking.ViewTrackingStrategy

class Configuration private constructor() {
    /**
     * Every setting is dropped here; the SDK's builder keeps them.
     */
    class Builder(
        logsEnabled: Boolean,
        tracesEnabled: Boolean,
        crashReportsEnabled: Boolean,
        rumEnabled: Boolean
    ) {
        fun trackInteractions(): Builder = this
        fun trackLongTasks(): Builder = this
        fun useViewTrackingStrategy(strategy: ViewTrackingStrategy): Builder = this
        fun useSite(site: DatadogSite): Builder = this
        fun build(): Configuration = Configuration()
    }
}
