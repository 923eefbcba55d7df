package com.meetme.broadcast.event

/**
 * Connection to the Agora server was lost.
 */
@Deprecated(
    message = "As of Agora v2.3.2",
    replaceWith = ReplaceWith(
        "ConnectionStateChangedEvent"
    )
)
/**
 * No fields or equals override, so only identity tells instances apart.
 */
class ConnectionLostEvent : StreamingEvent
