/*
 * Lets the tracker obtain a new SDK wrapper for a given account and debug flag.
 */
package de.jalrovik.easytracking.googleanalytics

internal interface GoogleAnalyticsWrapperFactory {
    fun createSdk(account: String, debug: Boolean): GoogleAnalyticsSDK
}
