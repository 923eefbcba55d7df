package io.wondrous.sns.data.model

/**
 * The expiration is held as whole seconds in an Int.
 */
data class SnsFollowerBlast(
    val canSendFollowerBlast: Boolean,
    val expirationInSeconds: Int,
    /** The id the followers-only (fan club) broadcast goes live under. */
    val broadcastIdForFollowers: String? = null
)
