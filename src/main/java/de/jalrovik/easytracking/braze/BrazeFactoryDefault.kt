/*
 * Default factory used by BrazeTracker's public constructor. Each createSdk call builds a new
 * BrazeSDK with the Application supplied at construction, and that BrazeSDK enables and configures
 * Braze at once.
 */
package de.jalrovik.easytracking.braze

import android.app.Application

import de.jalrovik.easytracking.ActivityLifecycleWrapper

internal class BrazeFactoryDefault(private val application: Application) : BrazeFactory {

    override fun createSdk(
        lifecycleWrapper: ActivityLifecycleWrapper?,
        apiKey: String,
        sdkEndpoint: String,
        debug: Boolean
    ): BrazeSDK {
        return BrazeSDK(
            context = application,
            activityLifecycleWrapper = lifecycleWrapper,
            apiKey = apiKey,
            sdkEndpoint = sdkEndpoint,
            debug = debug,
        )
    }
}
