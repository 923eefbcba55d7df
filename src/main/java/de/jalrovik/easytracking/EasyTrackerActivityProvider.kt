/*
 * Tracks the activity currently resumed, through a weak reference in a companion field shared by
 * all instances. Constructing the provider registers lifecycle callbacks on the application.
 * Resume records the activity, and pause clears the record only if it still points to that same
 * activity.
 */
package de.jalrovik.easytracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class EasyTrackerActivityProvider(application: Application) {
    companion object {
        /**
         * Weak, so the static field does not keep a finished activity in memory.
         */
        var currentActivity: WeakReference<Activity>? = null
    }

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                // Without the identity check, pausing an activity that is no longer the recorded
                // one would wipe the current entry.
                if (currentActivity?.get() === activity) {
                    currentActivity = null
                }
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
