package io.wondrous.sns.data.model

/**
 * The user whose fans are listed, as the fans screen needs it: the broadcast the user is live in,
 * null when they aren't.
 */
data class SnsFanRecord(val broadcast: Broadcast?)
