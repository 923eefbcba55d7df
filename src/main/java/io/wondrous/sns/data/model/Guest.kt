package io.wondrous.sns.data.model

/**
 * A viewer's guest broadcast in a streamer's broadcast [broadcastId]: a request while it is not
 * [isActive], then the guest streaming in its slot [position]. [viewerId] is the guest's viewer entry
 * in the broadcast, [userId] the guest's stream uid, [isMuted] whether the broadcaster muted the guest.
 */
data class Guest(
    val objectId: String,
    val broadcastId: String,
    val viewerId: String,
    val user: SnsUserDetails,
    val userId: Int,
    val position: Int,
    val isActive: Boolean,
    val isMuted: Boolean
)
