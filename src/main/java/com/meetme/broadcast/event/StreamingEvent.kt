package com.meetme.broadcast.event

/**
 * An event of the streaming engine, as [VideoEvents] emits it.
 */
interface StreamingEvent
