package io.wondrous.sns.data.model

/**
 * A user who streams, or asks to stream, as a guest of a broadcast: the guest's slot [position]
 * and whether the broadcaster muted the guest.
 */
data class Guest(
    val user: SnsUserDetails,
    val position: Int,
    val isMuted: Boolean
) {
    val userId: String
        get() = user.userId
}
