package io.wondrous.sns.tracking

import androidx.core.os.bundleOf
import io.wondrous.sns.data.model.Broadcast2
import javax.inject.Inject

/**
 * Tracks what a viewer does in a broadcast through the live library's [SnsTracker].
 */
class BroadcastTracker @Inject constructor(private val tracker: SnsTracker) {

    fun trackShoutoutMessageSent(video: Broadcast2, message: String) {
        tracker.track(TrackingEvent.BROADCAST_CHAT_MESSAGE_SENT, bundleOf("broadcastId" to video.objectId, "message" to message))
    }
}
