/*
 * Turns push-tracking events into notifications API calls. An opened push is sent as an "open"
 * event with its push type; a received push is sent as a "received" event with its push type,
 * whether it was displayed, and the channel settings copied from the event. Both requests are
 * subscribed on the IO scheduler. Any other event kind completes at once with no request.
 */
package io.wondrous.sns.push.tmg

import io.reactivex.Completable
import io.wondrous.sns.api.tmg.notifications.TmgNotificationsApi
import io.wondrous.sns.api.tmg.notifications.request.TmgPushOpenEventBody
import io.wondrous.sns.api.tmg.notifications.request.TmgPushReceivedEvent
import io.wondrous.sns.api.tmg.notifications.request.TmgPushReceivedEventBody
import io.wondrous.sns.push.tracking.SnsPushEvent
import io.wondrous.sns.push.tracking.SnsPushEventTracker
import io.wondrous.sns.push.tracking.SnsPushOpenedEvent
import io.wondrous.sns.push.tracking.SnsPushReceivedEvent
import io.reactivex.schedulers.Schedulers

class TmgPushEventTracker(val api: TmgNotificationsApi) : SnsPushEventTracker {

    override fun track(event: SnsPushEvent): Completable {
        return when (event) {
            is SnsPushOpenedEvent -> {
                api.sendPushEvent("open", TmgPushOpenEventBody(event.pushType))
                    .subscribeOn(Schedulers.io())
            }
            is SnsPushReceivedEvent -> {
                // with(event) lets the seven channel fields be read unqualified; they are passed
                // by position, so their order must match the TmgPushReceivedEvent constructor.
                val receivedEvent = with(event) {
                    TmgPushReceivedEvent(
                        notificationsEnabled,
                        channelId,
                        importance,
                        hasUserSetImportance,
                        canBypassDnd,
                        canShowBadge,
                        hasUserSetSound
                    )
                }
                api.sendPushEvent(
                    "received",
                    TmgPushReceivedEventBody(event.pushType, event.displayed, receivedEvent)
                ).subscribeOn(Schedulers.io())
            }
            else -> Completable.complete()
        }
    }
}
