/*
 * Forwards every activity lifecycle callback it receives to a set of registered listeners and also
 * logs each one as an Event. Each log entry holds weak references to the activity and bundle. A
 * listener registered late first gets the logged events replayed in order, and only then joins the
 * live set. onActivityCreated clears the log, so a replay starts at the most recent creation.
 * Entries whose activity has been garbage collected are skipped.
 */
package de.jalrovik.easytracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class ActivityLifecycleWrapper : Application.ActivityLifecycleCallbacks {

    /**
     * Set semantics: registering the same callback twice keeps one entry, and HashSet iteration
     * order does not follow registration order.
     */
    val callbacks = hashSetOf<Application.ActivityLifecycleCallbacks>()

    /**
     * Weak references keep the log from holding destroyed activities or old bundles in memory; a
     * cleared reference makes its entry silently skip during replay.
     */
    sealed class Event(open val activity: WeakReference<Activity>)
    data class Created(override val activity: WeakReference<Activity>, val bundle: WeakReference<Bundle?>) : Event(activity)
    data class Started(override val activity: WeakReference<Activity>) : Event(activity)
    data class Resumed(override val activity: WeakReference<Activity>) : Event(activity)
    data class Paused(override val activity: WeakReference<Activity>) : Event(activity)
    data class Stopped(override val activity: WeakReference<Activity>) : Event(activity)
    data class Destroyed(override val activity: WeakReference<Activity>) : Event(activity)
    data class SaveState(override val activity: WeakReference<Activity>, val bundle: WeakReference<Bundle>) : Event(activity)

    val events = arrayListOf<Event>()

    fun registerCallback(callback: Application.ActivityLifecycleCallbacks) {
        // A callback invoked during replay may trigger lifecycle events that append to events,
        // which would otherwise break iteration of the live ArrayList.
        for (event in events.toList()) { // toList to iterate using copy
            event.activity.get()?.let { activity ->
                when (event) {
                    is Created -> callback.onActivityCreated(activity, event.bundle.get())
                    is Started -> callback.onActivityStarted(activity)
                    is Resumed -> callback.onActivityResumed(activity)
                    is Paused -> callback.onActivityPaused(activity)
                    is Stopped -> callback.onActivityStopped(activity)
                    is Destroyed -> callback.onActivityDestroyed(activity)
                    is SaveState -> event.bundle.get()?.let { bundle -> callback.onActivitySaveInstanceState(activity, bundle) }
                }
            }
        }
        // Added only after the replay, so the callback sees all logged past events before any live
        // ones.
        callbacks += callback
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        // Live listeners are notified before the event is logged; the same forward-then-log order
        // repeats in every override below.
        for (callback in callbacks) {
            callback.onActivityCreated(activity, savedInstanceState)
        }

        events.run { // drop earlier events before recording Created
            clear()
            // Example: Created A, Started A, Resumed A are logged; then Created B clears them, so
            // the log is just [Created B], and a callback registered now is replayed only
            // onActivityCreated for B.
            add(Created(WeakReference(activity), WeakReference(savedInstanceState)))
        }
    }

    override fun onActivityStarted(activity: Activity) {

        for (callback in callbacks) {
            callback.onActivityStarted(activity)
        }

        events += Started(WeakReference(activity))
    }

    override fun onActivityResumed(activity: Activity) {

        for (callback in callbacks) {
            callback.onActivityResumed(activity)
        }

        events += Resumed(WeakReference(activity))
    }

    override fun onActivityPaused(activity: Activity) {

        for (callback in callbacks) {
            callback.onActivityPaused(activity)
        }

        events += Paused(WeakReference(activity))
    }

    override fun onActivityStopped(activity: Activity) {

        for (callback in callbacks) {
            callback.onActivityStopped(activity)
        }

        events += Stopped(WeakReference(activity))
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        for (callback in callbacks) {
            callback.onActivitySaveInstanceState(activity, outState)
        }

        events += SaveState(WeakReference(activity), WeakReference(outState))
    }

    override fun onActivityDestroyed(activity: Activity) {

        for (callback in callbacks) {
            callback.onActivityDestroyed(activity)
        }

        events += Destroyed(WeakReference(activity))
    }

}
