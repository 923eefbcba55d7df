/*
 * Releases the controller's registrations when one specific activity is destroyed. The receiver is
 * unregistered from the controller's context and these callbacks are removed from the application.
 * Each reference is then nulled, so a repeated call does nothing. Destruction of any other
 * activity, and every other lifecycle event, is ignored.
 */
package de.renmezo.oasisplayer.radio

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ControllerActivityCallbacks(private val activity: Activity, private val controller: OasisRadioController) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(destroyedActivity: Activity) {
        if (activity != destroyedActivity) return
        controller.trackingReceiver?.let {
            controller.context.unregisterReceiver(it)
            controller.trackingReceiver = null
        }
        controller.lifecycleCallbacks?.let {
            destroyedActivity.application.unregisterActivityLifecycleCallbacks(it)
            controller.lifecycleCallbacks = null
        }
    }
}
