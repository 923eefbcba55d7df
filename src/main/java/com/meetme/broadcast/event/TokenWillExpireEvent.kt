package com.meetme.broadcast.event

/**
 * The given token is about to expire.
 */
data class TokenWillExpireEvent(val token: String) : StreamingEvent
