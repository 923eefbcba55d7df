/*
 * Defines a sink for event bodies, where a broadcast-end event is published like any other event
 * by default.
 */
package io.wondrous.sns.data.events

import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastEnd
import io.wondrous.sns.data.events.model.TmgEventBody

interface EventsRepository {

    fun publishEvent(event: TmgEventBody)

    fun onBroadcastEnd(event: SnsEventLiveViewBroadcastEnd) {
        publishEvent(event)
    }
}
