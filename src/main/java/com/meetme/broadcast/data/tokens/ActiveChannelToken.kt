package com.meetme.broadcast.data.tokens

import java.util.Calendar

/**
 * A token that lets its holder join [channel] until [expiration].
 */
data class ActiveChannelToken(
    val channel: String,
    val joinToken: String,
    val expiration: Calendar
) : ChannelToken() {

    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = expiration.timeInMillis <= now
}
