/*
 * Sends each tracked event to every registered TrackerInterface as a name and a JSON string, on
 * the main dispatcher. Because of the supervisor job, one failed launch does not cancel later
 * track calls.
 */
package de.renmezo.oasisplayer.tracking.coral

import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisplayer.utils.Logger
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class TrackerHolder : OasisCoreTrackingProvider, CoroutineScope {
    val job: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
    /**
     * Copy-on-write, so a loop works on a snapshot: trackers added or removed mid-dispatch only
     * affect later events.
     */
    val trackers: CopyOnWriteArraySet<TrackerInterface> = CopyOnWriteArraySet()

    override fun track(eventName: String, payload: JsonObjectWrapper) {
        launch {
            for (ti in trackers) {
                try {
                    ti.trackEvent(eventName, payload.jsonString)
                } catch (t: Throwable) {
                    Logger.log("Coral native error: $t")
                }
            }
        }
    }
}
