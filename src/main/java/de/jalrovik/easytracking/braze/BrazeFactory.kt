/*
 * Creates a BrazeSDK from API key, endpoint and debug flag; BrazeTracker's internal constructor
 * accepts any implementation.
 */
package de.jalrovik.easytracking.braze

import de.jalrovik.easytracking.ActivityLifecycleWrapper

interface BrazeFactory {
    fun createSdk(
        lifecycleWrapper: ActivityLifecycleWrapper?,
        apiKey: String,
        sdkEndpoint: String,
        debug: Boolean
    ): BrazeSDK
}
