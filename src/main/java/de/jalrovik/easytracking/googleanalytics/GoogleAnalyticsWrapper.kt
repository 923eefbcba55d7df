/*
 * Defines the two hit-sending operations that the tracker calls on its SDK wrapper, taking custom
 * dimensions and metrics already converted to integer keys.
 */
package de.jalrovik.easytracking.googleanalytics

import de.jalrovik.easytracking.SDKWrapper

internal interface GoogleAnalyticsWrapper: SDKWrapper {

    fun sendEvent(category: String, action: String, label: String?, customDimensions: Map<Int, String>?, customMetrics: Map<Int, Float>?, screenName:String?)

    fun sendScreenView(screenName: String, customDimensions: Map<Int, String>?)
}
