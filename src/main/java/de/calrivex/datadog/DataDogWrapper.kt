/*
 * Declares the error logging, tracking consent and startup calls that DataDogWrapperImpl
 * implements.
 */
package de.calrivex.datadog

interface DataDogWrapper {
  fun logError(throwable: Throwable)
  fun setTrackingConsent(granted: Boolean)
  fun initialize()
}
