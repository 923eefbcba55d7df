/*
 * Hooks an overlay service into activity lifecycles. A matching activity gets the overlay when it
 * is created. Any other fragment activity gets fragment callbacks that attach the overlay for
 * matching fragments instead. When the activity is destroyed, the overlay is detached and those
 * callbacks are unregistered and dropped.
 */
package io.wondrous.sns.overlays

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Perform service attach/detach on [Activity] created/destroyed.
 */
class OverlayServiceActivityCallbacks(
    val service: OverlayService
) : Application.ActivityLifecycleCallbacks {

    /**
     * Holds only the activities that were given fragment callbacks. Entries are removed on
     * destruction, so destroyed activities are not kept here.
     */
    private val callbacksByActivity = mutableMapOf<Activity, OverlayServiceFragmentCallbacks>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is FragmentActivity) {
            if (service.getConfig().matchesActivity(activity)) {
                service.attachOverlay(activity)
            } else {
                val callbacks = OverlayServiceFragmentCallbacks(service)
                // Passing true also reports fragments nested inside other fragments.
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(callbacks, true)
                callbacksByActivity[activity] = callbacks
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is FragmentActivity) {
            // Detach runs for every destroyed fragment activity, matched or not.
            service.detachOverlay(activity)

            // Only non-matching activities have an entry here, so for matched ones this
            // unregisters nothing.
            callbacksByActivity.remove(activity)?.let { callbacks ->
                activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(callbacks)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
