/*
 * Connects error logging, consent changes and SDK startup to the Datadog Android SDK. initialize
 * turns on interaction, long task and mixed view tracking and sends data to the EU1 site. It also
 * starts the SDK with pending consent and registers a global RUM monitor. setTrackingConsent later
 * moves consent to granted or not granted. logError sends each throwable through a logger that is
 * built the first time it is used.
 */
package de.calrivex.datadog

import android.content.Context

import com.datadog.android.Datadog
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.log.Logger
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.GlobalRum
import com.datadog.android.rum.RumMonitor
import com.datadog.android.rum.tracking.MixedViewTrackingStrategy

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.api.ApiKeyRetriever

internal class DataDogWrapperImpl(
  private val applicationContext: Context,
  private val configurationProvider: ConfigurationProvider
) : DataDogWrapper {
  /**
   * Lazy, so the logger is built on the first logError call and not when the wrapper is
   * constructed.
   */
  private val logger by lazy {
    Logger.Builder()
      .setNetworkInfoEnabled(true)
      .setLogcatLogsEnabled(true)
      .build()
  }

  override fun logError(throwable: Throwable) {
    // A throwable with a null message is logged with an empty message text.
    logger.e(throwable.message.orEmpty(), throwable)
  }

  override fun setTrackingConsent(granted: Boolean) {
    Datadog.setTrackingConsent(if (granted) TrackingConsent.GRANTED else TrackingConsent.NOT_GRANTED)
  }

  override fun initialize() {
    with(ApiKeyRetriever) {
      val configuration =
        Configuration.Builder(true, true, true, true)
          .apply {
            trackInteractions()
            trackLongTasks()
            useViewTrackingStrategy(
              MixedViewTrackingStrategy(true)
            )
            useSite(DatadogSite.EU1)
          }
          .build()
      // Consent starts as PENDING, and it stays that way until setTrackingConsent is called.
      Datadog.initialize(
        context = applicationContext,
        credentials = Credentials(
          clientToken = getDataDogClientToken(),
          envName = configurationProvider.termsUrl,
          variant = "",
          rumApplicationId = getDataDogRumApplicationId(),
          serviceName = "StreamApp_Android"),
        configuration = configuration,
        trackingConsent = TrackingConsent.PENDING
      )
      // registerIfAbsent keeps any monitor that is already registered, so a second initialize does
      // not replace it.
      GlobalRum.registerIfAbsent(RumMonitor.Builder().build())
    }
  }
}
