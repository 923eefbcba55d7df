/*
 * Wraps the Adjust SDK behind AdjustWrapper. Construction registers activity callbacks and starts
 * Adjust, trackEvent sends one event per token, and destroy undoes that setup. The private
 * callbacks pass only pause and resume on to Adjust, so those calls reach Adjust only when the
 * lifecycle wrapper is non-null.
 */
package de.jalrovik.easytracking.adjust

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel

import de.jalrovik.easytracking.ActivityLifecycleWrapper

class AdjustSDK(
    context: Application,
    private val lifecycleWrapper: ActivityLifecycleWrapper?,
    appToken: String,
    environment: AdjustEnvironment,
    debug: Boolean
) : AdjustWrapper {

    /**
     * One instance is kept so that destroy removes exactly the object that init registered.
     */
    private val lifecycleCallbacks = AdjustLifecycleCallbacks()

    init {

        // Activity lifecycle callbacks.
        lifecycleWrapper?.registerCallback(lifecycleCallbacks)

        // Setup Adjust SDK.
        val environmentRaw = if (environment == AdjustEnvironment.production) "production" else "sandbox"
        // Any environment other than production maps to the sandbox string, so Adjust only ever
        // receives one of these two values.
        val config = AdjustConfig(context, appToken, environmentRaw).apply {
            setLogLevel(if (debug) LogLevel.VERBOSE else LogLevel.SUPRESS)
        }
        // destroy switches Adjust off, so a later instance must switch it back on before onCreate.
        Adjust.setEnabled(true)
        Adjust.onCreate(config)
    }

    override fun trackEvent(eventToken: String) {
        Adjust.trackEvent(AdjustEvent(eventToken))
    }

    override fun destroy() {

        // Activity lifecycle callbacks.
        lifecycleWrapper?.callbacks?.remove(lifecycleCallbacks)

        // Shutdown Adjust SDK.
        Adjust.setEnabled(false)
        Adjust.getDefaultInstance().teardown()
    }

    override fun setDebug(enabled: Boolean) {}

    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    }
}
