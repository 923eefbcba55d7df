package tracking

import android.os.Bundle
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.tracking.TrackingEvent
import javax.inject.Inject

/**
 * The analytics events of the stream screen: the streamer's video showing, follows of a streamer
 * from the stream or from its end screen, and shout-outs sent. They go to the live library's [SnsTracker].
 */
class BroadcastTracker @Inject constructor(private val tracker: SnsTracker) {

    /** A viewer went to send a gift from the stream (the gift menu opens). */
    fun trackSendGift() = tracker.track(TrackingEvent.LIVE_OPENED_GIFT_MENU)

    /** The streamer's own video is on screen: the broadcast is live. */
    fun trackBroadcasterVideoShown() = tracker.track(TrackingEvent.LIVE_BROADCASTER_BROADCASTING)

    /** A viewer followed the streamer [user] on the screen [screenName] of [broadcast]. */
    fun trackFollow(screenName: String, user: SnsUserDetails, broadcast: Broadcast?) =
        trackFollow(broadcast?.objectId, user.tmgUserId, screenName)

    /** A viewer followed [userId], the streamer of [broadcastId], from the broadcast's end screen. */
    fun trackFollow(broadcastId: String?, userId: String) = trackFollow(broadcastId, userId, "live_end_broadcast")

    private fun trackFollow(broadcastId: String?, userId: String, screenName: String) =
        tracker.track(TrackingEvent.BROADCAST_VIEWER_FOLLOWED, Bundle().apply {
            putString("screen", screenName)
            putString("broadcast_id", broadcastId)
            putString("user_id", userId)
        })

    /** A viewer sent the shout-out [message] into [video]. */
    fun trackShoutoutMessageSent(video: Broadcast, message: String) =
        tracker.track(TrackingEvent.BROADCAST_CHAT_MESSAGE_SENT, Bundle().apply {
            putString("broadcast_id", video.objectId)
            putString("message", message)
        })

    /** [product] was sent as a gift into [broadcast]. */
    fun onGiftSent(broadcast: Broadcast, product: VideoGiftProduct) =
        tracker.track(TrackingEvent.GIFT_SENT, Bundle().apply {
            putString("broadcast_id", broadcast.objectId)
            putString("product_id", product.id)
        })

    /** A chat message was held back as the [count]th identical one in a row. */
    fun trackMessageSuppressed(count: Int) =
        tracker.track(TrackingEvent.DUPLICATE_CHAT_MESSAGE_SENT, Bundle().apply { putInt("count", count) })
}
