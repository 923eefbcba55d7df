// Stand-in for the Datadog Android SDK 1.x (com.datadog.android.Datadog), a monitoring service.
// The code calls the 1.x API (Credentials, GlobalRum) that the served 3.x no longer has. Plain:
// nothing is recorded or uploaded.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    @JvmStatic
    fun initialize(
        context: Context,
        credentials: Credentials,
        configuration: Configuration,
        trackingConsent: TrackingConsent
    ) = Unit

    @JvmStatic
    fun setTrackingConsent(consent: TrackingConsent) = Unit
}
