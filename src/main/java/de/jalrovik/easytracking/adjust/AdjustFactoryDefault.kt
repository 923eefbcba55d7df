/*
 * Default factory used by AdjustTracker's public constructor; each createSdk call builds a new
 * AdjustSDK bound to the Application given at construction.
 */
package de.jalrovik.easytracking.adjust

import android.app.Application

import de.jalrovik.easytracking.ActivityLifecycleWrapper

class AdjustFactoryDefault(
    private val application: Application
) : AdjustFactory {

    override fun createSdk(
        lifecycleWrapper: ActivityLifecycleWrapper?,
        appToken: String,
        environment: AdjustEnvironment,
        debug: Boolean
    ): AdjustSDK {
        return AdjustSDK(application, lifecycleWrapper, appToken, environment, debug)
    }
}
