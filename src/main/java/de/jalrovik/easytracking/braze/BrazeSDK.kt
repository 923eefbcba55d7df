/*
 * Wraps the Braze SDK behind BrazeWrapper. Construction sets the log level, registers Braze's own
 * activity lifecycle listener, configures Braze with the API key and custom endpoint, and keeps
 * the resulting instance for event and user calls. destroy unregisters the listener and disables
 * the SDK.
 */
package de.jalrovik.easytracking.braze

import android.app.Application

import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.braze.models.outgoing.BrazeProperties
import com.braze.support.BrazeLogger

import de.jalrovik.easytracking.ActivityLifecycleWrapper

import org.json.JSONException

class BrazeSDK(
    context: Application,
    private val activityLifecycleWrapper: ActivityLifecycleWrapper?,
    apiKey: String,
    sdkEndpoint: String,
    debug: Boolean,
): BrazeWrapper {

    /**
     * Declared before the property initializers so that the log level is set before any later
     * Braze call. -1 and Int.MAX_VALUE are the lowest and highest thresholds.
     */
    init {
        if (debug) {
            BrazeLogger.logLevel = -1
        } else {
            BrazeLogger.logLevel = Int.MAX_VALUE
        }
    }

    // region Initialisation

    private val lifecycleCallbackListener = BrazeActivityLifecycleCallbackListener(true, true)
    private val application : Application
    private val appboy: Braze


    init {
        activityLifecycleWrapper?.registerCallback(lifecycleCallbackListener)
        val builder = BrazeConfig.Builder()
        builder.setApiKey(apiKey)
        val configuration = builder
            .setCustomEndpoint(sdkEndpoint)
            .build()
        // enableSdk runs before configure, which matters once an earlier destroy has called
        // disableSdk.
        Braze.enableSdk(context)
        Braze.configure(context, configuration)
        application =  context
        appboy = Braze.getInstance(application)
    }

    // endregion

    // region BrazeWrapper

    @Throws(JSONException::class)
    override fun logCustomEvent(name: String, properties: Map<String, Any?>?) {
        // A null map passes null on, so the event is logged without properties.
        val brazeProperties: BrazeProperties? = properties?.let {
            return@let BrazeProperties(it)
        }
        appboy.logCustomEvent(name, brazeProperties)
    }

    override fun destroy() {
        activityLifecycleWrapper?.callbacks?.remove(lifecycleCallbackListener)
        Braze.disableSdk(application)
    }

    override fun changeUser(userId: String) {
        appboy.changeUser(userId)
    }

    override fun setDebug(enabled: Boolean) {
    }

    // endregion

}
