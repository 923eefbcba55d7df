package io.wondrous.sns.data.exception

/**
 * A streamer asked to join their own broadcast as its guest.
 */
class GuestJoinOwnBroadcastException(message: String? = null) : Exception(message)
