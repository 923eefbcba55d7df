/*
 * Creates an AdjustSDK from app token, environment and debug flag; AdjustTracker's internal
 * constructor accepts any implementation.
 */
package de.jalrovik.easytracking.adjust

import de.jalrovik.easytracking.ActivityLifecycleWrapper

interface AdjustFactory {
    fun createSdk(
        lifecycleWrapper: ActivityLifecycleWrapper?,
        appToken: String,
        environment: AdjustEnvironment,
        debug: Boolean
    ): AdjustSDK
}
